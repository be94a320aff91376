/*
 * An ImageView that lets the user place one editable shape (rectangle, oval, arrow, line, text or
 * scrawl) over the image, drag it by touch, and commit it to a list that is baked into a flattened
 * bitmap. Committed actions act as an undo stack (actionList) and undone ones as a redo stack
 * (tempActionList). Each commit, undo or redo sets isSaveGraphical so the next onDraw rebuilds the
 * bitmap from the captured base image plus the remaining actions. saveGraphical, undoStep and
 * reundoStep call the Handler without a null check, so it must be set first. Screen width and
 * height must also be set first, because new shapes are centred on them and the flattened bitmap
 * is sized from them.
 */
package cn.com.obdarix.meos.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class MImaViewScreenshot extends ImageView {
	
	/**
	 * Message codes sent through the Handler; 0 and 1 follow whether the undo list is non-empty or
	 * empty, and 2 and 3 do the same for the redo list.
	 */
	private final int LIGHTUNDOBTN = 0;
	private final int DIMTUNDOBTN = 1;
	private final int LIGHTREUNDOBTN = 2;
	private final int DIMREUNDOBTN = 3;
	
	/**
	 * Both are zero until their setters run, and Bitmap.createBitmap throws for a zero size, so a
	 * rebuild in onDraw needs them set.
	 */
	private int screenWidth;
	private int screenHeight;
	
	/**
	 * Base image and its matrix, captured on the first rebuild; every later rebuild starts from
	 * them so that undone actions disappear.
	 */
	private Bitmap updateBitmap;
	private Matrix updateMatrix;
	private Handler handler;
	/**
	 * isSaveGraphical is a one-shot request that onDraw consumes. isClean is set by cleanAction
	 * and cleared after a rebuild; saveGraphical reads it.
	 */
	private boolean isSaveGraphical;
	private boolean isClean;
	
	
	//集合存储自定义图形图像
	private ArrayList<Action> actionList = null;
	/**
	 * Redo stack, filled by undoStep and emptied on every commit.
	 */
	private ArrayList<Action> tempActionList = null;
	/**
	 * Shape currently being edited; it is drawn live on top in each onDraw, but it is only baked
	 * into the bitmap after saveGraphical adds it to actionList.
	 */
	public Action curAction = null;
	private boolean isFirstSave = true;
	
	private Context context;

	
	public MImaViewScreenshot(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
        this.context = context;
    }

    public MImaViewScreenshot(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        this.context = context;
    }

    public MImaViewScreenshot(Context context) {
        super(context);
        init(context);
        this.context = context;
    }

    /**
     * Called by every constructor, so neither list is ever null.
     */
    private void init(Context context) {
    	actionList = new ArrayList<Action>();
    	tempActionList = new ArrayList<Action>();
    }
    
    /**
     * 自定义绘制如文字、线条等（绘制之后存储）
     */
    @Override
	protected void onDraw(Canvas canvas) {
		// super draws the current bitmap (base plus committed actions), and the live shape is then
		// painted over it without being stored.
		super.onDraw(canvas);
		
		if (curAction != null) {
			curAction.drawLine(canvas);
			curAction.drawCircle(canvas);
		}
		if (isSaveGraphical) {
			Bitmap newbitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
			Canvas canvasTemp = new Canvas(newbitmap);
			if (isFirstSave) {
				// The drawable still holds the original image only on the first rebuild, since
				// setImageBitmap below replaces it; the matrix is copied so that later changes to
				// the view's matrix do not move the base.
				updateBitmap = ((BitmapDrawable) getDrawable()).getBitmap();
				updateMatrix = new Matrix(getImageMatrix());
				canvasTemp.drawBitmap(updateBitmap, updateMatrix, null);
				isFirstSave = false;
			}else {
				canvasTemp.drawBitmap(updateBitmap, updateMatrix, null);
			}
			for (int i=0; i<actionList.size(); i++) {
				 actionList.get(i).drawLine(canvasTemp);
			}
			// Both flags are cleared so that the redraw caused by the new bitmap does not rebuild
			// again.
			setImageBitmap(newbitmap);
			
			isClean = false;
			isSaveGraphical = false;
		}
	}
    
    
    /**
     * 触摸移动图像
     */
    int downX = 0;
	/**
	 * Touch state. A down point of exactly (0,0) is treated as no down seen, so moves are ignored.
	 */
	int downY = 0;
	int preX = 0;
	int preY = 0;
	int moveType = 0;
    
    public boolean onTouchEvent(MotionEvent event) {
    	
    	int nowX = (int) event.getX();
        int nowY = (int) event.getY();
        
    	switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			downX = nowX;
			downY = nowY;
			preX = nowX;
			preY = nowY;
			
			if (curAction != null) {
				// Only a positive result lets ACTION_MOVE drag the shape.
				moveType = curAction.testTouchWhichRadius(downX, downY);
			}
			//重绘
			invalidate();
			break;
	    }
		case MotionEvent.ACTION_MOVE: {
			
			if (downX == 0 && downY == 0) {
				break;
			}
				
			if (curAction != null && moveType > 0) {
				// The delta is taken from the previous event and pre is then advanced, so steps do
				// not accumulate. For example, pre (100,100) and now (104,97) give
				// moveGraphical(4,-3).
				float xMove = nowX - preX;
				float yMove = nowY - preY;
				preX = nowX;
				preY = nowY;
				curAction.moveGraphical(xMove, yMove);
				
				//重绘
				invalidate();
			}
			break;
			
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			
			if (curAction != null)
				curAction.endMove();
			
			break;
		}
		}
    	// Always true, so the view keeps receiving the rest of the gesture.
    	return true;
    };
    
    
    /**
     * 设置屏幕宽度
     */
    public void setScreenWidth(int screenWidth) {
    	this.screenWidth = screenWidth;
    };
    
    /**
     * 设置屏幕高度
     */
    public void setScreenHeight(int screenHeight) {
    	this.screenHeight = screenHeight;
    };
    
    /**
     * 设置状态更新Handler
     */
    public void setUpdateHandler(Handler updateHandler) {
    	this.handler = updateHandler;
    };
    
    /**
     * 确定添加加图像
     */
    public void saveGraphical() {
    	// A new commit discards the redo history, so the redo control is dimmed.
    	if (tempActionList != null) {
			tempActionList.clear();
		}
    	
    	handler.sendEmptyMessage(DIMREUNDOBTN);
    	
    	//如果第一次编辑且未进行添加直接确定，更新Handler框
    	if (curAction == null && !isClean)
    		testUpdate();
    		
		if (curAction != null) {
			
			// The committed shape is moved from curAction onto the undo stack; invalidate then
			// runs the rebuild.
			isSaveGraphical = true;
			handler.sendEmptyMessage(LIGHTUNDOBTN);
			actionList.add(curAction);
			curAction = null;
			
			invalidate();
		}	
		
    }
    
    /**
     * 后退动作
     */
    public void undoStep() {
    	// Moves the newest committed action to the redo stack and rebuilds without it. For
    	// example, [A,B] with redo [] becomes [A] with redo [B].
    	if (actionList.size() != 0) {
			handler.sendEmptyMessage(LIGHTREUNDOBTN);
			tempActionList.add(actionList.get(actionList.size()-1));
			actionList.remove(actionList.size()-1);
			
			if (actionList.size() == 0) {
				handler.sendEmptyMessage(DIMTUNDOBTN);
			}
				
			isSaveGraphical = true;	
			invalidate();
		}
    }
    
    /**
     * 前进动作
     * */
    public void reundoStep() {
    	// Moves the newest redo entry back onto actionList and rebuilds with it included.
    	if (tempActionList.size() != 0) {
			actionList.add(tempActionList.get(tempActionList.size()-1));
			handler.sendEmptyMessage(LIGHTUNDOBTN);
			tempActionList.remove(tempActionList.get(tempActionList.size()-1));
			
			if (tempActionList.size() == 0) 
				handler.sendEmptyMessage(DIMREUNDOBTN);
			
			isSaveGraphical = true;
			invalidate();
		}
    }
    
    /**
     * 第一次打开更新框
     */
    public void testUpdate() {
    	// Sends code 4, which is separate from the four button codes; nothing is sent when no
    	// Handler has been set.
    	if (handler != null) {
    		handler.sendEmptyMessage(4);
    	}
    }
    
    /**
     * 更改颜色
     */
    public void setGraphicalColor(int color) {
    	// Changes only the live shape, and skips the redraw when the colour is unchanged;
    	// committed actions keep their colour.
    	if (curAction != null  && curAction.color != color) {
    		
    		curAction.color = color;
    		
    		curAction.changeColor(curAction.color);
    		
    		invalidate();
    		
    	}
    }
    
    /**
     * 更改粗细
     */
    public void setGraphicalStroke(int stroke) {
    	// Same pattern as setGraphicalColor, applied to the stroke width.
    	if (curAction != null && curAction.strokeWidth != stroke){
    		
    		curAction.strokeWidth = stroke;
    		
    		curAction.changeStrokeWidth(curAction.strokeWidth);
    		
    		invalidate();
    	}
    }
    
    /**
     * 启动图像编辑框(当前没有图形被触发)
     */
    public void cleanAction() {
    	// Drops the live shape without committing it, and marks isClean so that a following
    	// saveGraphical with nothing added skips testUpdate.
    	curAction = null;
    	isClean = true;
    	invalidate();
    }
    
    /**
     * 添加矩形
     */
    public void addRectangle() {
    	// Corners of a 140-pixel square centred on the screen, using integer halves; on a 720x1280
    	// screen they are (290,570), (430,570), (290,710) and (430,710).
    	curAction = new RectangleAction(
    			new float[]{screenWidth / 2 - 70, screenHeight / 2 - 70},
				new float[]{screenWidth / 2 + 70, screenHeight / 2 - 70},
				new float[]{screenWidth / 2 - 70, screenHeight / 2 + 70},
				new float[]{screenWidth / 2 + 70, screenHeight / 2 + 70},
				screenWidth, screenHeight);
    	
    	invalidate();
    }
    
    /**
     * 添加箭头
     */
    public void addArrows() {
    	curAction = new ArrowsAction(screenWidth, screenHeight);
    	
    	invalidate();
    }
    
    /**
     * 添加文本
     */
    public void addText(String textIput) {
    	curAction = null;
    	curAction = new TextAction(textIput, screenWidth, screenHeight);
    	
    	invalidate();
    }
    
    /**
     * 添加椭圆
     */
    public void addOval() {
    	curAction = new OvalAction(
    			new float[]{screenWidth / 2 - 70, screenHeight / 2 - 70},
				new float[]{screenWidth / 2 + 70, screenHeight / 2 - 70},
				new float[]{screenWidth / 2 - 70, screenHeight / 2 + 70},
				new float[]{screenWidth / 2 + 70, screenHeight / 2 + 70},
				screenWidth, screenHeight);
    	
    	invalidate();
    }
    
    /**
     * 添加虚线
     */
    public void addLine() {
    	curAction = new LineAction(screenWidth, screenHeight);
    	invalidate();
    }
    
    
    /**
     * 添加涂鸦
     */
    public void addScrawl() {
    	// Unlike the other add methods, this one does not invalidate, so nothing is redrawn until
    	// the next touch or draw.
    	curAction = new ScrawlAction();
    }
    
    
    /**
     * 存储画布内容（图片本身和Action）
     */
    public String[] savePicLoacal() {
        // Writes the displayed (flattened) bitmap and the base image as JPEGs under external
        // storage /screenshot/, overwriting earlier files. If no rebuild has happened yet,
        // updateBitmap is null and both files hold the same image. On an exception, the remaining
        // paths stay null.
        Bitmap newBitmap = ((BitmapDrawable) getDrawable()).getBitmap();
        String[] paths = new String[2];
		File file = new File(Environment.getExternalStorageDirectory() + "/screenshot/");
		if (!file.exists()) {
			file.mkdirs();
		}
		
		try {
			FileOutputStream fileOutputStream = new FileOutputStream(file.getPath() + "/newBitmap.jpg");
			newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
			fileOutputStream.close();
			//保存新图片到本地
			paths[0] = file.getPath() + "/newBitmap.jpg";
		        
			FileOutputStream ofileOutputStream = new FileOutputStream(file.getPath() + "/oldBitmap.jpg");
			   
			if (updateBitmap == null)
			   updateBitmap = newBitmap;
				//保存旧图片到本地
			updateBitmap.compress(Bitmap.CompressFormat.JPEG, 100, ofileOutputStream);
			ofileOutputStream.close();
				
			paths[1] = file.getPath() + "/oldBitmap.jpg";
				
		} catch (Exception e) {
			 e.printStackTrace();
		}

		return paths;
    }
    
    /***
     * 结束涂鸦Action还原
     */
    public void cleanGraffitiAction() {
    	// Discards the live shape and redraws, with no effect on the undo or redo lists.
    	curAction = null;
    	invalidate();
    }
}
