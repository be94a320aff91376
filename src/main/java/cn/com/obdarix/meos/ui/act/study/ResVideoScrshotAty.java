/*
 * Lets the user draw on one video frame and upload the result as a picture note. The frame comes
 * from a time-based request through mService (isFrom 1 or 3) or is loaded straight from
 * drawSourceUrl (isFrom 2). mImageView does the drawing. This activity swaps the tool bars, tracks
 * stroke and color, and handles the codes posted to updateHandler. Picking a tool swaps the
 * six-button tool bar for the style bar, and saving or confirming a discard swaps it back. Code 4
 * saves the picture locally and calls createVideoPictureNote, and a successful reply posts code 5,
 * which finishes the screen.
 */
package cn.com.obdarix.meos.ui.act.study;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PorterDuff.Mode;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.logic.TaskType;
import cn.com.obdarix.meos.sdk.business.BusinessResponse;
import cn.com.obdarix.meos.sdk.business.CreateVideoPictureNoteResponse;
import cn.com.obdarix.meos.sdk.business.GetVideoPictureAtTimeResponse;
import cn.com.obdarix.meos.ui.act.MeosBindServiceAty;
import cn.com.obdarix.meos.ui.view.Action;
import cn.com.obdarix.meos.ui.view.MImaViewScreenshot;
import cn.com.obdarix.meos.util.ImageUtil;
import cn.com.obdarix.meos.util.WindowHelper;

import java.util.ArrayList;

public class ResVideoScrshotAty extends MeosBindServiceAty implements OnClickListener {
    
    private LinearLayout drawtoolbarlayout,clearlayout;
    private Button linebtn,rectanglebtn,ellipsedbtn,arrowbtn,undoBtn,clear_btn,
    			   returnBtn,s_backBtn,s_okBtn,graffitidbtn,textbtn,gra_right_btn,textBackBtn,
    			   textOkBtn,textGoOnEditBtn,topCompBtn;
    private ImageButton  fineclorbtn,thickclorbtn,backstyle_btn;
    private RelativeLayout preandbacklayout,colorpalatte_lay,textInputLay;
	private LinearLayout stylebarlayout,fineclorlay,thickclorlay;
	private MImaViewScreenshot mImageView;
	/**
	 * Unit length of the palette tooltip bubble. Each touch-down sets it to one tenth of the
	 * palette height, so 10 holds only until the first touch.
	 */
	int basenumber = 10;
	private Dialog showBackDialog;
	private ImageView colorsIView,tooltipView;
	private Bitmap bitmap,drawingCache,finebitmapbg,thickbitmapbg;
	private Canvas canvas,cancasbg;
    private EditText editIput;
    String textIput;
    private Button curetclorbtn,topSaveBtn;
    private RelativeLayout topBarLay;
    private TextView topText;
	/**
	 * Color last picked from the palette. The indicator button, the swatches and new text or
	 * scrawl actions take it, and save and discard reset it to deftColor.
	 */
	int curetclor;

	/**
	 * Opaque ARGB color (alpha byte 0xFF) used as the starting and reset color.
	 */
	private int deftColor=0xFF60A50D;

	/**
	 * curStroke holds 4 (fine) or 12 (thick), the same value last passed to setGraphicalStroke, so
	 * clear and text can apply it again.
	 */
	private int curStroke,curColor;
	private Animation animExit,animEnter,animbtnExit,animbtnEnter;
    private ArrayList<Action> actionList = null;
    private Action curAction = null;
    /**
     * isStep becomes true when any tool is chosen and nothing in this class sets it back to false,
     * so from then on back and the complete button ask first. isUndoStep marks a tool in use;
     * save, text cancel and a confirmed discard clear it.
     */
    private boolean isStep,isUndoStep;
	/**
	 * Palette height taken at touch-down. It is set only when the drawing cache is non-null, so
	 * otherwise it keeps its previous value (0 before the first set).
	 */
	int lowY;
	int peakY;
    /**
     * Playback position in milliseconds, as getSplitTimeFormat and the division by 1000 in code 4
     * treat it.
     */
    private Long currentTime;
    private int screenWidth;
    private int screenHeight;
    private int mHours;
    private int mMinutes;
    private int mSeconds;  
    private int mMillSeconds; 
    public ImageUtil imageUtil;
    private String drawSourceUrl;
    private String videoPath;
    private Long totalTime;
    private String courseId;
    private String recourseId;
    /**
     * With 1 or 3 a frame at currentTime is requested from videoPath, and 1 also checks the range.
     * With 2 drawSourceUrl is shown as it is. The value also picks the upload arguments and
     * whether a result is set before finishing.
     */
    private int isFrom;
	
    
    //onCreat
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// initview must run before getScreenWidthAndHeight and colorPalatteTouch, because both use
		// views that it looks up.
		super.onCreate(savedInstanceState); 
		
        super.setCLassName(ResVideoScrshotAty.class.getName());
		setContentView(R.layout.mscreenshot); 
		super.isShowMenu=false;
		initview();
		getScreenWidthAndHeight();
		colorPalatteTouch();

	}
	/**
	 * Override of the base-class hook; it only starts the frame load.
	 */
	@Override
	public void initLoadData()
	{
		loadService();
	}
	@Override
	public void receiveResponse(Intent intent, TaskType taskType, String url,
			BusinessResponse response) 
	{
		// The base class handles the response first; then only the two task types this screen
		// sends are acted on, and any other type is ignored.
		super.receiveResponse(intent, taskType, url, response);
		switch (taskType) 
		{
		case video_CreateNewPictureNote:
			CreateVideoPictureNoteResponse createResp = (CreateVideoPictureNoteResponse)response;
			if(createResp.getStatus())
			{
				dismissLoadingProcess();
				WindowHelper.showToast(ResVideoScrshotAty.this,getResources().getString(R.string.remind),getResources().getString(R.string.video_update_picture_suc));
				// On success the screen stays open for 2000 ms, then code 5 sets the result and
				// finishes. On failure only a toast is shown and the screen stays open.
				updateHandler.sendEmptyMessageDelayed(5, 2000);
			}
			else
			{
				dismissLoadingProcess();
				WindowHelper.showToast(ResVideoScrshotAty.this,getResources().getString(R.string.remind),getResources().getString(R.string.excep_network));
			}
			break;
		case video_getVideoPictureAtTime:
			GetVideoPictureAtTimeResponse res = (GetVideoPictureAtTimeResponse)response;
			if(res.getStatus())
			{
				// The returned image path is loaded into mImageView, with the large default image
				// as placeholder.
				imageUtil.displayImageAccount(mImageView, res.getmImagePath(), R.drawable.img_video_big_default);
				dismissLoadingProcess();
			}else{
				dismissLoadingProcess();
				WindowHelper.showToast(ResVideoScrshotAty.this,getResources().getString(R.string.remind),getResources().getString(R.string.video_get_picture_fail));
			}
			break;

		default:
			break;
		}
		
	}
	/**
	 * Shows the loading dialog first. Each branch below either sends a request or dismisses the
	 * dialog itself.
	 */
	private void loadService() {
		showLoadingProcess(ResVideoScrshotAty.this, R.string.str_common_loaddata_message);
		if(isFrom == 1){
			// The range 0 to totalTime is inclusive at both ends. Outside it, no request is sent
			// and a hint toast is shown.
			if(currentTime >= 0 && currentTime <= totalTime){
				getSplitTimeFormat(currentTime);
				// The time parts go as separate strings; for example 3725042 ms is sent as "1",
				// "2", "5", "42".
				mService.getVideoPictureByTime(ResVideoScrshotAty.class,videoPath,String.valueOf(mHours),String.valueOf(mMinutes),String.valueOf(mSeconds),String.valueOf(mMillSeconds));
			}else{
				dismissLoadingProcess();
				WindowHelper.showToast(ResVideoScrshotAty.this,getResources().getString(R.string.remind),getResources().getString(R.string.video_label_get_time));
			}
		}else if(isFrom == 2){
			// No request is needed here, so the dialog closes as soon as the display call returns.
			imageUtil.displayImageAccount(mImageView, drawSourceUrl, R.drawable.img_video_big_default);
			dismissLoadingProcess();
		}else if(isFrom == 3){
			// Same request as isFrom 1, but without the range check.
			getSplitTimeFormat(currentTime);
			mService.getVideoPictureByTime(ResVideoScrshotAty.class,videoPath,String.valueOf(mHours),String.valueOf(mMinutes),String.valueOf(mSeconds),String.valueOf(mMillSeconds));
		}
	}
	
	//onclick
	public void onClick(View view) {
		// Each stroke button shares a case with its surrounding layout, so a tap anywhere on that
		// row sets the width.
		switch (view.getId()) {
		case R.id.finelay:
		case R.id.finebtn: 
			mImageView.setGraphicalStroke(4);
			curStroke=4;
			break;
		case R.id.thicklay:
		case R.id.thickbtn:
			curStroke=12;
			mImageView.setGraphicalStroke(12);
			break;
		case R.id.backstyle_btn:
			colorpalatte_lay.startAnimation(animbtnExit);
			colorpalatte_lay.setVisibility(View.GONE);
			stylebarlayout.startAnimation(animbtnEnter);
			stylebarlayout.setVisibility(View.VISIBLE);			
			break;
		// With isStep set, a dialog asks first; its two buttons come back to this onClick as
		// s_cancel and s_ok. Without isStep the screen closes at once.
		case R.id.completebtn: 
			if(isStep)
			{
		        showBackDialog = new Dialog(ResVideoScrshotAty.this,R.style.Dialog_Fullscreen1);
		        showBackDialog.setContentView(R.layout.showbackdialog);
		        showBackDialog.show();
		        s_backBtn = (Button) showBackDialog.findViewById(R.id.s_cancel);
		        s_okBtn = (Button) showBackDialog.findViewById(R.id.s_ok);
			s_backBtn.setOnClickListener(this);
			s_okBtn.setOnClickListener(this);
			}
			else
			{
				this.finish();
			}
			break;
		case R.id.savebtn: 
			// After saveGraphical the screen returns to its starting state: empty text field, back
			// label, default color, fine stroke and tool bar shown. stepCount goes back to 0, so
			// the next palette opening repaints the swatches.
			mImageView.saveGraphical();
			editIput.setText(null);
			textGoOnEditBtn.setVisibility(View.GONE);
			topCompBtn.setText(R.string.screen_back);
			topText.setText(R.string.screen_shot);
			clearlayout.setVisibility(View.INVISIBLE);
			curStroke=4;
			curetclor=deftColor;
			curetclorbtn.setBackgroundColor(deftColor);
			saveGraphicllAnima();
			isUndoStep=false;
			stepCount=0;
			break;
		// Each shape button starts that action on the view, retitles the top bar, relabels the
		// complete button as undo and swaps the tool bar for the style bar.
		case R.id.line_btn: //line
			mImageView.addLine();
			topText.setText(R.string.lined);
			topCompBtn.setText(R.string.screen_undo);
			textGoOnEditBtn.setVisibility(View.GONE);
			addGraphicllAnima();
			isUndoStep=true;
			isStep=true;
			break;
		case R.id.rectangle_btn: //rectangle
			mImageView.addRectangle();
			topText.setText(R.string.rectandled);
			topCompBtn.setText(R.string.screen_undo);
			textGoOnEditBtn.setVisibility(View.GONE);
			addGraphicllAnima();
			isUndoStep=true;
			isStep=true;
			break;
		case R.id.ellipse_btn: //oval
			mImageView.addOval();
			topText.setText(R.string.ellipsed);
			topCompBtn.setText(R.string.screen_undo);
			textGoOnEditBtn.setVisibility(View.GONE);
			addGraphicllAnima();
			isUndoStep=true;
			isStep=true;
			break;
		case R.id.arrow_btn: //arrow
			mImageView.addArrows();
			topText.setText(R.string.arrowd);
			topCompBtn.setText(R.string.screen_undo);
			textGoOnEditBtn.setVisibility(View.GONE);
			addGraphicllAnima();
			isUndoStep=true;
			isStep=true;
			break;
		case R.id.graffiti_btn: //scrawl
			mImageView.addScrawl();
			topText.setText(R.string.scrawld);
			topCompBtn.setText(R.string.screen_undo);
			// Only scrawl shows the clear row; saving and discarding hide it again.
			clearlayout.setVisibility(View.VISIBLE);
			textGoOnEditBtn.setVisibility(View.GONE);
			addGraphicllAnima();
			isUndoStep=true;
			isStep=true;
			break;
		case R.id.text_btn: //text
			// Until text has been confirmed once, color and stroke go back to their defaults.
			// After that, textok has made textIput non-null, so the last settings are kept.
			if(textIput==null)
			{
				curetclor=deftColor;
				curStroke=4;
			}
			topText.setText(R.string.textd);
			textGoOnEditBtn.setVisibility(View.VISIBLE);
			textInputLay.setVisibility(View.VISIBLE);
			isUndoStep=true;
			isStep=true;
			break;
		case R.id.gra_left_btn:
			// Reopens the input, filled with the last confirmed text if there is one.
			textInputLay.setVisibility(View.VISIBLE);
			if(textIput!=null)
				editIput.setText(textIput);
			break;
		case R.id.gra_right_btn: 
			stylebarlayout.startAnimation(animbtnExit);
			stylebarlayout.setVisibility(View.INVISIBLE);
			colorpalatte_lay.setVisibility(View.VISIBLE);		
			colorpalatte_lay.startAnimation(animbtnEnter);
	        // The swatches need fineclorbtn's measured width, which it may not have yet right
	        // after the palette is shown, so painting waits for a pre-draw pass.
	        ViewTreeObserver vto = fineclorbtn.getViewTreeObserver();
	        vto.addOnPreDrawListener(new OnPreDrawListener() {
				
				@Override
				public boolean onPreDraw() {
					// Pre-draw runs before every frame. The swatches are painted only once the
					// button has a width, and stepCount limits that to the first frame. Each
					// listener removes itself once the button has a width.
					if(fineclorbtn.getWidth()>0 && stepCount==0) {
					updateCuretClor(deftColor);
					stepCount++;
					}
					if(fineclorbtn.getWidth()>0)
						fineclorbtn.getViewTreeObserver().removeOnPreDrawListener(this);
					return true;
				}
			});
			break;
		case R.id.clear_btn: 
			Log.e("test","  clear   ");
			// After the scrawl actions are cleared, a new scrawl is started and the current color
			// and stroke are passed to the view again, so drawing goes on with the same settings.
			mImageView.cleanGraffitiAction();
			mImageView.addScrawl();
			mImageView.setGraphicalColor(curetclor);
			mImageView.setGraphicalStroke(curStroke);
			break;
		case R.id.s_cancel: 
			if(showBackDialog!=null&&showBackDialog.isShowing())
				showBackDialog.dismiss();
			break;
		case R.id.s_ok:
			// If a tool is in use or the view holds an action, confirming discards the edit and
			// brings back the starting tool bar. Only when neither holds does it close the screen.
			if(isUndoStep||mImageView.curAction!=null)
			{
				showBackDialog.dismiss();
				clearlayout.setVisibility(View.INVISIBLE);
				editIput.setText(null);
				textGoOnEditBtn.setVisibility(View.GONE);
				topCompBtn.setText(R.string.screen_back);
				topText.setText(R.string.screen_shot);
				curetclor=deftColor;
				curetclorbtn.setBackgroundColor(deftColor);
				updateCuretClor(deftColor);
				saveGraphicllAnima();
				mImageView.cleanAction();
				isUndoStep=false;
			}
			else
					finish();
			break;
		case R.id.textcancel: //text
			InputMethodManager imm1 =(InputMethodManager)getSystemService( Context.INPUT_METHOD_SERVICE );
			if(getCurrentFocus() != null)
				imm1.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			// Same steps as the back key takes while the input is open. The title returns to the
			// screenshot label only if no text has been confirmed yet.
			isUndoStep=false;
			if(textIput==null)
			topText.setText(R.string.screen_shot);
			editIput.setText(null);
			textInputLay.setVisibility(View.GONE);
			break;
		case R.id.textok: //text
			Log.e("demo","  textIput = "+editIput.getText());
			// toString never yields null here, so only the empty check filters. An empty entry
			// adds nothing, but it still closes the input and sets the undo label.
			textIput = editIput.getText().toString();
			if(textIput!=null && !textIput.equals("")){
				mImageView.addText(textIput);
				mImageView.setGraphicalColor(curetclor);
				mImageView.setGraphicalStroke(curStroke);		
				addGraphicllAnima();
			}
			InputMethodManager imm =(InputMethodManager)getSystemService( Context.INPUT_METHOD_SERVICE );
			if(getCurrentFocus() != null)
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			
			topText.setText(R.string.textd);
			topCompBtn.setText(R.string.screen_undo);
			textInputLay.setVisibility(View.GONE);
			break;
			
		// Undo and redo are passed to the view. The images of these two buttons are switched by
		// updateHandler codes 0 to 3.
		case R.id.undobtn: //undo
			mImageView.undoStep();
			break;
		case R.id.reundobtn: //redo
			mImageView.reundoStep();;
			break;
		}
	}
    //save graphical, activity animation
	private void saveGraphicllAnima() {
		// The isShown checks keep a visible bar from replaying its enter animation and a hidden
		// bar from replaying its exit animation.
		if(!drawtoolbarlayout.isShown())
		{
			drawtoolbarlayout.startAnimation(animEnter);
			drawtoolbarlayout.setVisibility(View.VISIBLE);			
			preandbacklayout.startAnimation(animbtnEnter);
			preandbacklayout.setVisibility(View.VISIBLE);			
		}
		if(stylebarlayout.isShown())
		{
			stylebarlayout.startAnimation(animbtnExit);
			stylebarlayout.setVisibility(View.INVISIBLE);
		}
		if(colorpalatte_lay.isShown())
		{
			colorpalatte_lay.startAnimation(animbtnExit);
			colorpalatte_lay.setVisibility(View.GONE);
		}
		
	}
	// activity animation
	private void addGraphicllAnima() {
		// Reverse of saveGraphicllAnima, but run without visibility checks.
		drawtoolbarlayout.startAnimation(animExit);
		preandbacklayout.startAnimation(animbtnExit);
		drawtoolbarlayout.setVisibility(View.INVISIBLE);	
		preandbacklayout.setVisibility(View.INVISIBLE);	
		stylebarlayout.setVisibility(View.VISIBLE);
		stylebarlayout.startAnimation(animbtnEnter);
	}
    //colors
	private void colorPalatteTouch() {
		// While a finger is on the palette, a bubble drawn on tooltipView follows it and shows the
		// color under the finger. Lifting the finger applies that color.
		colorsIView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				Paint paintMove;
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					// Clears the bubble, then applies the last sampled color to the indicator
					// button, the view and both swatches. If no pixel inside the bounds was
					// sampled, the previous color is applied again.
					canvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
					tooltipView.invalidate();
					curetclorbtn.setBackgroundColor(curetclor);
					mImageView.setGraphicalColor(curetclor);
					updateCuretClor(curetclor);
					break;
				case MotionEvent.ACTION_DOWN:
					// initview turned the drawing cache on, so the palette's pixels can be read
					// from it.
					drawingCache = colorsIView.getDrawingCache();
					if(drawingCache!=null){
								lowY = colorsIView.getHeight();
					}
					// Every bubble coordinate is a multiple of this unit; for example, a height of
					// 200 gives 20.
					basenumber = lowY/10;
				// The bitmap and canvas are created on the first touch only and reused afterwards.
				// The width is the palette width plus 7 units, the bubble's horizontal offset.
				if(bitmap==null)
				bitmap = Bitmap.createBitmap(colorsIView.getWidth()+basenumber*7,colorsIView.getHeight(), Bitmap.Config.ARGB_8888);
				if(canvas==null)
				canvas = new Canvas(bitmap);
				tooltipView.setImageBitmap(bitmap);
				canvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
				paintMove = new Paint(Paint.ANTI_ALIAS_FLAG);
				paintMove.setColor(Color.WHITE);
				paintMove.setStrokeWidth(1);
				paintMove.setStyle(Style.FILL);
				// rounded bubble with a pointer at the bottom, above the touch point
				Path pathMove = new Path();
				// Trace with unit 20, lowY 200 and touch x 50: the body spans x 70 to 310 and y 0
				// to 160 with curved corners, and the pointer tip sits at (190, 200). The inner
				// rect is x 90 to 290, y 20 to 140.
				pathMove.moveTo(event.getX()+basenumber*7-basenumber*6, lowY-basenumber*9);
				pathMove.lineTo(event.getX()+basenumber*7-basenumber*6, lowY-basenumber*3);
				pathMove.quadTo(event.getX()+basenumber*7-basenumber*6,
						lowY-basenumber*2, event.getX()+basenumber*7-basenumber*5, lowY-basenumber*2);
				pathMove.lineTo(event.getX()+basenumber*7-basenumber, lowY-basenumber*2);
				pathMove.lineTo(event.getX()+basenumber*7,lowY);
				pathMove.lineTo(event.getX()+basenumber*7+basenumber, lowY-basenumber*2)
				;				pathMove.lineTo(event.getX()+basenumber*7+basenumber*5, lowY-basenumber*2);
				pathMove.quadTo(event.getX()+basenumber*7+basenumber*6,
						lowY-basenumber*2,event.getX()+basenumber*7+basenumber*6,lowY-basenumber*3);
				pathMove.lineTo(event.getX()+basenumber*7+basenumber*6,lowY-basenumber*9);
								
				pathMove.quadTo(event.getX()+basenumber*7+basenumber*6,
						lowY-basenumber*10,event.getX()+basenumber*7+basenumber*5,lowY-basenumber*10);
				pathMove.lineTo(event.getX()+basenumber*7-basenumber*5,lowY-basenumber*10);
				pathMove.quadTo(event.getX()+basenumber*7-basenumber*6,
						lowY-basenumber*10, event.getX()+basenumber*7-basenumber*6, lowY-basenumber*9);
				pathMove.close();											
				canvas.drawPath(pathMove, paintMove);
				RectF inerRectMove = new RectF(event.getX()+basenumber*7-basenumber*5, lowY-basenumber*9, event.getX()+basenumber*7+basenumber*5, lowY-basenumber*3); 

				int x = (int) event.getX();
				int y = (int) event.getY();
				// Pixels within 5 px of the palette edge are not sampled. There the bubble stays
				// plain white and curetclor keeps its earlier value.
				if(x<drawingCache.getWidth()-5 && y<drawingCache.getHeight()-5  && x>=5 &&y>=5){
				curetclor = drawingCache.getPixel((int) event.getX(), (int) event.getY());				
					paintMove.setColor(curetclor);
					canvas.drawRoundRect(inerRectMove, basenumber, basenumber, paintMove);
				tooltipView.invalidate();
				}
					break;
				case MotionEvent.ACTION_MOVE:
					// MOVE redraws the same bubble at the new x, reusing lowY and the unit from
					// touch-down. The bubble's height never follows the finger; only the sample
					// point does.
					canvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
					paintMove = new Paint(Paint.ANTI_ALIAS_FLAG);
					paintMove.setColor(Color.WHITE);
					paintMove.setStrokeWidth(1);
					paintMove.setStyle(Style.FILL);
					Path pathMoveM = new Path();
					pathMoveM.moveTo(event.getX()+basenumber*7-basenumber*6, lowY-basenumber*9);
					pathMoveM.lineTo(event.getX()+basenumber*7-basenumber*6, lowY-basenumber*3);
					pathMoveM.quadTo(event.getX()+basenumber*7-basenumber*6,
							lowY-basenumber*2, event.getX()+basenumber*7-basenumber*5, lowY-basenumber*2);
					pathMoveM.lineTo(event.getX()+basenumber*7-basenumber, lowY-basenumber*2);
					pathMoveM.lineTo(event.getX()+basenumber*7,lowY);
					pathMoveM.lineTo(event.getX()+basenumber*7+basenumber, lowY-basenumber*2)
					;				pathMoveM.lineTo(event.getX()+basenumber*7+basenumber*5, lowY-basenumber*2);
					pathMoveM.quadTo(event.getX()+basenumber*7+basenumber*6,
							lowY-basenumber*2,event.getX()+basenumber*7+basenumber*6,lowY-basenumber*3);
					pathMoveM.lineTo(event.getX()+basenumber*7+basenumber*6,lowY-basenumber*9);
									
					pathMoveM.quadTo(event.getX()+basenumber*7+basenumber*6,
							lowY-basenumber*10,event.getX()+basenumber*7+basenumber*5,lowY-basenumber*10);
					pathMoveM.lineTo(event.getX()+basenumber*7-basenumber*5,lowY-basenumber*10);
					pathMoveM.quadTo(event.getX()+basenumber*7-basenumber*6,
							lowY-basenumber*10, event.getX()+basenumber*7-basenumber*6, lowY-basenumber*9);
					pathMoveM.close();	
					canvas.drawPath(pathMoveM, paintMove);
					RectF inerRectMove1 = new RectF(event.getX()+basenumber*7-basenumber*5, lowY-basenumber*9, event.getX()+basenumber*7+basenumber*5, lowY-basenumber*3);
					int x1 = (int) event.getX();
					int y1 = (int) event.getY();
					if(x1<drawingCache.getWidth()-5 && y1<drawingCache.getHeight()-5 && x1>=5 &&y1>=5){
					curetclor = drawingCache.getPixel((int) event.getX(), (int) event.getY());
					paintMove.setColor(curetclor);
					canvas.drawRoundRect(inerRectMove1, basenumber, basenumber, paintMove);	
					tooltipView.invalidate();
				}
					break;
				}
				// Returning true keeps the MOVE and UP events of the gesture coming to the
				// palette.
				return true;
			}

			
		});
	}
	/**
	 * Gates the pre-draw painting: 0 means the swatches have not been painted since the last save.
	 */
	int stepCount=0;
	/**
	 * Paints a 10 px bar on fineclorbtn and a 20 px bar on thickclorbtn, each centered vertically
	 * with corner radius 10. New bitmaps are made on every call, and nothing happens while
	 * fineclorbtn has no width.
	 */
	private void updateCuretClor(int color) {


		Paint paintbg = new Paint();
		paintbg.setColor(color);
		paintbg.setAntiAlias(true);
		if(fineclorbtn.getWidth()>0){
			finebitmapbg = Bitmap.createBitmap(fineclorbtn.getWidth(), fineclorbtn.getHeight(), Bitmap.Config.ARGB_8888);
		fineclorbtn.setImageBitmap(finebitmapbg);
		cancasbg = new Canvas(finebitmapbg);
		cancasbg.drawRoundRect(new RectF(0, fineclorbtn.getHeight()/2-5, fineclorbtn.getWidth(), fineclorbtn.getHeight()/2+5), 10, 10, paintbg);
		fineclorbtn.invalidate();
		
		thickbitmapbg = Bitmap.createBitmap(fineclorbtn.getWidth(), fineclorbtn.getHeight(), Bitmap.Config.ARGB_8888);
		thickclorbtn.setImageBitmap(thickbitmapbg);
		cancasbg = new Canvas(thickbitmapbg);
		cancasbg.drawRoundRect(new RectF(0, thickclorbtn.getHeight()/2-10,
				thickclorbtn.getWidth(), thickclorbtn.getHeight()/2+10), 10, 10, paintbg);
		thickclorbtn.invalidate();
		
		}

	}

	//current screen width and height
	private void getScreenWidthAndHeight() {

		// The display size in pixels is passed to the view.
		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;			        
		mImageView.setScreenWidth(screenWidth);
		mImageView.setScreenHeight(screenHeight);
	}
	
	
	//init
	private void initview() {
		imageUtil = ImageUtil.getInstance(ResVideoScrshotAty.this);
		// isFrom is 3 when the extra is absent. currentTime and totalTime arrive as strings and
		// are parsed to Long.
		isFrom = getIntent().getIntExtra("isFrom", 3);
		videoPath = getIntent().getStringExtra("playUrl");
		currentTime = Long.valueOf(getIntent().getStringExtra("currentTime"));
		drawSourceUrl = getIntent().getStringExtra("drawSourceUrl");
		String stepTime = getIntent().getStringExtra("totalTime");
		if(stepTime != null){
			totalTime = Long.valueOf(stepTime);
		}
		
		courseId = getIntent().getStringExtra("courseId");
		recourseId = getIntent().getStringExtra("recourseId");
		
		topBarLay = (RelativeLayout) findViewById(R.id.tobbar);
		topText = (TextView) findViewById(R.id.mimage_name);
		topCompBtn = (Button) findViewById(R.id.completebtn);
		topSaveBtn = (Button) findViewById(R.id.savebtn);
		topSaveBtn.setOnClickListener(this);
		topCompBtn.setOnClickListener(this);
		// Alpha 200 of 255 leaves the top bar partly transparent.
		topBarLay.getBackground().setAlpha(200);
		drawtoolbarlayout = (LinearLayout) findViewById(R.id.six_btn_lay);
		stylebarlayout = (LinearLayout) findViewById(R.id.one_btn_lay);
		clearlayout = (LinearLayout) findViewById(R.id.clear_btn_lay);
		preandbacklayout = (RelativeLayout) findViewById(R.id.preandbacklay);
		colorpalatte_lay = (RelativeLayout) findViewById(R.id.colorpalatte_lay);
		fineclorlay = (LinearLayout) findViewById(R.id.finelay);
		thickclorlay = (LinearLayout) findViewById(R.id.thicklay);
		colorsIView = (ImageView) findViewById(R.id.colore_choose);
		tooltipView = (ImageView) findViewById(R.id.tooltip_top); 
		// Required for the getDrawingCache call in the palette touch handler.
		colorsIView.setDrawingCacheEnabled(true);
		curetclorbtn = (Button) findViewById(R.id.curetclor);
		fineclorbtn = (ImageButton) findViewById(R.id.finebtn);
		thickclorbtn = (ImageButton) findViewById(R.id.thickbtn);
		curetclorbtn.setBackgroundColor(deftColor);
		fineclorbtn.setOnClickListener(this);
		thickclorbtn.setOnClickListener(this);
		fineclorlay.setOnClickListener(this);
		thickclorlay.setOnClickListener(this);
		textInputLay = (RelativeLayout) findViewById(R.id.textinput_lay);
		textBackBtn = (Button) findViewById(R.id.textcancel);
		textOkBtn = (Button) findViewById(R.id.textok);
		textGoOnEditBtn = (Button) findViewById(R.id.gra_left_btn);
		editIput = (EditText) findViewById(R.id.textedit);
		textGoOnEditBtn.setOnClickListener(this);
		textBackBtn.setOnClickListener(this);
		textOkBtn.setOnClickListener(this);
		linebtn = (Button) findViewById(R.id.line_btn);
		rectanglebtn = (Button) findViewById(R.id.rectangle_btn);
		ellipsedbtn = (Button) findViewById(R.id.ellipse_btn);
		arrowbtn = (Button) findViewById(R.id.arrow_btn);
		graffitidbtn = (Button) findViewById(R.id.graffiti_btn);
		textbtn = (Button) findViewById(R.id.text_btn); 
		graffitidbtn.setOnClickListener(this);
		linebtn.setOnClickListener(this);
		ellipsedbtn.setOnClickListener(this);
		rectanglebtn.setOnClickListener(this);
		arrowbtn.setOnClickListener(this);
		textbtn.setOnClickListener(this);
		undoBtn = (Button) findViewById(R.id.undobtn);
		returnBtn = (Button) findViewById(R.id.reundobtn);
		clear_btn = (Button) findViewById(R.id.clear_btn);
		gra_right_btn = (Button) findViewById(R.id.gra_right_btn);
		backstyle_btn = (ImageButton) findViewById(R.id.backstyle_btn);
		clear_btn.setOnClickListener(this);
		backstyle_btn.setOnClickListener(this);
		gra_right_btn.setOnClickListener(this);
		undoBtn.setOnClickListener(this);
		returnBtn.setOnClickListener(this);
		animExit = AnimationUtils.loadAnimation(this, R.anim.toolbar_exit);
		animEnter = AnimationUtils.loadAnimation(this, R.anim.toolbar_enter);
		animbtnExit = AnimationUtils.loadAnimation(this, R.anim.stylebtn_exit);
		animbtnEnter = AnimationUtils.loadAnimation(this, R.anim.stylebtn_enter);
		mImageView = (MImaViewScreenshot) findViewById(R.id.mach_mimageview);
		mImageView.setUpdateHandler(updateHandler);		
		
    }
	
	
	/**
	 * Codes 0 to 3 swap the undo and redo button images, 4 saves and uploads, and 5 ends the
	 * screen. receiveResponse posts 5, and mImageView is handed this handler in initview.
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				undoBtn.setBackgroundResource(R.drawable.undobtn_bb);
				break;
			case 1:
				undoBtn.setBackgroundResource(R.drawable.undobtn_b);
				break;
			case 2:
				returnBtn.setBackgroundResource(R.drawable.reundobtn_bb);
				break;
			case 3:
				returnBtn.setBackgroundResource(R.drawable.reundobtn_b);
				break;
			case 4:
				showLoadingProcess(ResVideoScrshotAty.this, R.string.str_common_loaddata_message);
				// Both index 0 and index 1 of the returned array are read below.
				String[] paths = mImageView.savePicLoacal();
				
				Log.d("test", "currentTime = " + currentTime);
				Log.i("test", "isFrom = " + isFrom);
				
				Log.i("test", "NEW = "	+ paths[0]);
				Log.i("test", "OLD = " + paths[1]);
				Log.i("test", "courseId = " + courseId + "recourseId =  " + recourseId);
				Log.e("test", "drawSourceUrl = " + drawSourceUrl);
				// For isFrom 1 and 3, both saved paths are sent, paths[1] before paths[0], with
				// the time in whole seconds; for example, 3725042 ms becomes "3725". isFrom 2
				// sends only paths[0], along with drawSourceUrl and the time unconverted.
				if(isFrom == 1 || isFrom == 3){	
					

					mService.createVideoPictureNote(ResVideoScrshotAty.class,courseId, recourseId, paths[1],paths[0], "",String.valueOf(currentTime / 1000), "","1","2");
				}
				if(isFrom == 2){
					mService.createVideoPictureNote(ResVideoScrshotAty.class,courseId, recourseId, paths[0],"", drawSourceUrl,String.valueOf(currentTime), "","1","2");
				}
				break;
			case 5:
				// -1 equals Activity.RESULT_OK. isFrom 1 finishes without setting a result.
				if(isFrom == 2){
					setResult(-1);
				}else if(isFrom == 3){
					setResult(-1);
				}
				finish();
				break;				
			}
		};

	};
	//获取转换后的时间
		public void getSplitTimeFormat(long time){
			// Example: 3725042 ms gives 3725 s, so 1 h, 62 - 60 = 2 min, 5 s and 42 ms. Hours are
			// not wrapped at 24.
			mHours = (int) (time/1000/ 3600);
			mMinutes = (int) (time/1000 / 60 - mHours * 60);
			mSeconds = (int) (time/1000 % 60);
			mMillSeconds = (int) (time % 1000);
		}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed; other keys go to the base class.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// After any tool has been chosen, back asks for confirmation unless the text input is
			// open. With the input open, it cancels text entry the same way textcancel does;
			// otherwise it finishes.
			if(isStep && !textInputLay.isShown())
			{
		        showBackDialog = new Dialog(ResVideoScrshotAty.this,R.style.Dialog_Fullscreen1);
		        showBackDialog.setContentView(R.layout.showbackdialog);
		        showBackDialog.show();
		        s_backBtn = (Button) showBackDialog.findViewById(R.id.s_cancel);
		        s_okBtn = (Button) showBackDialog.findViewById(R.id.s_ok);
			s_backBtn.setOnClickListener(this);
			s_okBtn.setOnClickListener(this);
			}
			else if(textInputLay != null && textInputLay.isShown()){
				InputMethodManager imm1 =(InputMethodManager)getSystemService( Context.INPUT_METHOD_SERVICE );
				if(getCurrentFocus() != null)
					imm1.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				isUndoStep=false;
				if(textIput==null)
				topText.setText(R.string.screen_shot);
				editIput.setText(null);
				textInputLay.setVisibility(View.GONE);
			}
			else{
				this.finish();
			}
            return flag;
		}
		else{
            return super.onKeyDown(keyCode, event);
		}
	}
}
