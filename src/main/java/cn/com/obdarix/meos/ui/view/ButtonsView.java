/*
 * Shows the answer buttons of a two-group matching item as two columns of square tiles: the first
 * group on the left with number labels and the second group on the right with letter labels. The
 * constructor reads the item's answers into parallel id, value and label arrays. The changed*
 * arrays hold the order now on screen and the user* arrays hold a saved copy of it. Taps pick a
 * row pair and report both ids to the hosting activity. The setButtons, setCorrectButtons and
 * setResultButtons methods rearrange the right column or restore the saved copy, then pick one of
 * four drawing modes. computeScroll keeps the view redrawing continuously.
 */
package cn.com.obdarix.meos.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.Scroller;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.sdk.model.Answer;
import cn.com.obdarix.meos.sdk.model.Item;
import cn.com.obdarix.meos.sdk.model.TestSectionInfo;
import cn.com.obdarix.meos.ui.act.study.CUnitItemAty;
import cn.com.obdarix.meos.ui.act.study.CoursePageUtil;
import cn.com.obdarix.meos.ui.act.study.TakeTestAty;

import java.util.ArrayList;

/**
 *@describe	配配小素描的答案容器
 */
public class ButtonsView extends View {
	/**
	 * Log tag shared by every log call in this class.
	 */
	final  String     Tag      ="ButtonsView";
	/**
	 * Tile labels in their initial order, filled by setClear: left half from serialNum, right half
	 * from serialLetter.
	 */
	private String[]  serial;
    /**
     * Answer ids in constructor order: first-group answers in slots 0 to length/2-1, then
     * second-group answers after them.
     */
    private String[]  answerMatrix;
    private String[]  answerValueMatrix;
    /**
     * Unlike onDraw, which loads its images fresh on each pass, these are scaled to unit by unit
     * pixels once in the constructor.
     */
    Bitmap[]          answerBitmap;
    Context           mContext;
	/**
	 * Side of one square tile in pixels; all tile positions and touch hit-testing are multiples of
	 * it.
	 */
	public int        unit     =43;
    int  length;
    Scroller  scroll;
    int  width, height;
    Item mItem;
    /**
     * Drawing mode read by onDraw: 0 on entry or after setClear, 1 while the user is matching, 2
     * for the correct arrangement, 3 for the marked result.
     */
    private int animation  =0;
    /**
     * Index of the last tapped tile. It starts at 100, outside any normal answer range, so a tap
     * in mode 0 reports a pair of nulls.
     */
    int choose =100;
    /**
     * The on-screen arrangement. Every method swaps entries at the same index in changedMatrix,
     * changedValueMatrix and changedSerial, so the three arrays stay aligned. Its state codes are
     * -1 invalid, 0 default and 1 valid.
     */
    private String[] changedMatrix;
	private String[] changedValueMatrix;
	private String[] changedSerial;
	private int[]    changedAnimation;	

	/**
	 * Static, so the last createAnswerView call overwrites these for every instance.
	 */
	public static WindowManager wm = null;  
    public static WindowManager.LayoutParams wmParams = null; 
    TestSectionInfo mTestSectionInfo;

	/**
	 * Saved copy of the changed* arrays, written by saveUserChangedButtons, setButtons(String) and
	 * setCorrectButtons, and read back by setUserButtons and setResultButtons.
	 */
	private String[] userMatrix;
	private String[] userValueMatrix;
	private String[] userSerial;
	private int[]    userAnimation;
	
	//-----------------------------------------------------------------------------------------------------------------
	/**
	 *@describe	构造函数
	 *@param	context
	 *@param	item	配配题目
	 */
	public ButtonsView(Context context,Item item) {
		super(context);
		mContext   =context;
		mItem      =item;
		//为按钮设置显示大小
		Display display=((Activity) context).getWindowManager().getDefaultDisplay();
		// Screens no taller than 320 and no wider than 240 get 25-pixel tiles; all others keep 43.
		if(display.getHeight()<=320&&display.getWidth()<=240){
			unit=25;
		}
		//获得答案个数
		length  = item.answers.size(); 
		//初始化按钮图像
		answerBitmap =new Bitmap[length];
		serial = new String[length];
		answerMatrix = new String[length];
		answerValueMatrix= new String[length];
		changedMatrix=new String[length];
		changedAnimation=new int[length];
		userAnimation=new int[length];
		
		// The arrays are filled only when the item has exactly two groups. The left column takes
		// the first group's answers and the right column the second's.
		if(item.groups.size()==2){
			//设置左右两侧按钮
			int i=0;
			//如果答案组与左组相同，则将答案放入左侧,同时设置按钮背景图片
			for(Answer temp : item.answers ){
				// The two loops share i, so the first-group answers come first and the
				// second-group answers start right after the last first-group slot.
				if(item.groups.get(0).getId().equals(temp.groupId)){
					answerBitmap[i]    =((BitmapDrawable) (getContext().getResources().getDrawable(R.drawable.img_study_pp_r_1))).getBitmap();
					answerMatrix[i]    =temp.answerId;
					answerValueMatrix[i]    =temp.value;
					i++;
				}
			}
			// The layout assumes each group holds exactly half the answers. Index length/2 is
			// treated as the first right-hand tile.
			for(Answer temp : item.answers ){
				if(item.groups.get(1).getId().equals(temp.groupId)){
					answerBitmap[i]    =((BitmapDrawable) (getContext().getResources().getDrawable(R.drawable.img_study_pp_r_2))).getBitmap();
					answerMatrix[i]    =temp.answerId;
					answerValueMatrix[i]    =temp.value;
					i++;
				}
			}
		}
		
		scroll = new Scroller(getContext());
		// setClear needs length, the answer arrays and scroll, so it must run after they are set.
		setClear();

		//设定答案容器width和height
		width=unit*2;
		// Two columns of length/2 rows each: with 6 answers and unit 43, the view is 86 by 129.
		height=unit*length/2;
		
		//根据长宽设置容器内按钮的大小
		for(int i=0;i<length;i++){
			// Replaces each resource bitmap with a copy scaled to one tile.
			answerBitmap[i]  =Bitmap.createScaledBitmap(answerBitmap[i], unit, unit, false);
		}
	}
	
	/**
	 *@describe	构造函数
	 *@param	context
	 *@param	item	配配题目
	 *@param	lTestSectionInfo	试卷调用时的试卷信息
	 */
	public ButtonsView(Context context, Item item, TestSectionInfo lTestSectionInfo) {
		// The test info is read only by onTouchEvent, to block taps once userExamStatus is 2.
		this(context,item);
		mTestSectionInfo=lTestSectionInfo;
	}

    @Override
    public void onDraw(Canvas canvas){
    	super.onDraw(canvas);
    	//刚进入时动画=0，点击一个按钮后动画=1
    	int left,top,leftText,topText;

    	// Modes 0 and 1 pick each tile's image from its changedAnimation code: 1 and -1 both draw
    	// the highlighted image, and 0 draws the plain one.
    	if(animation==1||animation==0){
    		for(int i=0;i<length;i++){
    			int x=i%2*unit;
    			int y=i/(length/2)*unit;
    			
    			// Index i maps to a grid cell: with length 6 and unit 43, i=4 lies in the right
    			// column (left 43) on row 1 (top 43).
    			if(i<length/2){
    				left=0;
    				top=i*unit;
    			}else{
    				left=unit;
    				top=(i-length/2)*unit;
    			}
    		    // The label sits inside the tile: with unit 43 this adds 86/5=17 pixels across and
    		    // 129/5=25 pixels down.
    		    leftText=left+unit*2/5;
				topText =top+unit*3/5;
    		    
    		    Paint paint=new Paint();
    			// Left labels are red and right labels black, in every mode.
    			if(i<length/2){
    				paint.setColor(Color.RED);
    			}else{
    				paint.setColor(Color.BLACK);
    			}
    			
    		    if(changedAnimation[i]==1){
    				Bitmap bitmap;
    					if(i<length/2){
	    				    bitmap    =((BitmapDrawable) (getContext().getResources().getDrawable(R.drawable.img_study_pp_r_3))).getBitmap();
	    				}else{
	    				    bitmap    =((BitmapDrawable) (getContext().getResources().getDrawable(R.drawable.img_study_pp_r_4))).getBitmap();
	    				}
					canvas.drawBitmap(bitmap, left, top, null);
					canvas.drawText(changedSerial[i], leftText, topText, paint);
				}else if(changedAnimation[i]==-1){
					Bitmap bitmap;
					if(i<length/2){
    					bitmap    =((BitmapDrawable) (getContext().getResources().getDrawable(R.drawable.img_study_pp_r_3))).getBitmap();
    				}else{
    					bitmap    =((BitmapDrawable) (getContext().getResources().getDrawable(R.drawable.img_study_pp_r_4))).getBitmap();
    				}
					canvas.drawBitmap(bitmap, left, top, null);
					canvas.drawText(changedSerial[i], leftText, topText, paint);
				}else{
					Bitmap bitmap;
					if(i<length/2){
    				    bitmap    =((BitmapDrawable) (getContext().getResources().getDrawable(R.drawable.img_study_pp_r_1))).getBitmap();
    				}else{
    				    bitmap    =((BitmapDrawable) (getContext().getResources().getDrawable(R.drawable.img_study_pp_r_2))).getBitmap();
    				}
    				canvas.drawBitmap(bitmap, left, top, null);
    				canvas.drawText(changedSerial[i], leftText, topText, paint);
    			}
    		}
    	}else if(animation==2){
    		// Mode 2, set by setCorrectButtons, draws every tile highlighted over the correct
    		// arrangement.
    		for(int i=0;i<length;i++){
    			int x=i%2*unit;
    			int y=i/(length/2)*unit;
    			
    			if(i<length/2){
    				left=0;
    				top=i*unit;
    			}else{
    				left=unit;
    				top=(i-length/2)*unit;
    			}
    		    leftText=left+unit*2/5;
    		    topText =top +unit*3/5;
    		    
    		    Paint paint=new Paint();
    			Bitmap bitmap;
    			if(i<length/2){
    				paint.setColor(Color.RED);
    				bitmap    =((BitmapDrawable) (getContext().getResources().getDrawable(R.drawable.img_study_pp_r_3))).getBitmap();
    			}else{
    				paint.setColor(Color.BLACK);
    				bitmap    =((BitmapDrawable) (getContext().getResources().getDrawable(R.drawable.img_study_pp_r_4))).getBitmap();
    			}
    			canvas.drawBitmap(bitmap, left, top, null);
    			canvas.drawText(changedSerial[i], leftText, topText, paint);
    		}
    	}else if(animation==3){
			// Mode 3 marks each tile that has a student answer: its value is compared with the id
			// placed in the partner slot on the same row.
			Paint paintLeft =new Paint();
			Paint paintRight=new Paint();
    		Bitmap bitmapLD ,bitmapLWrong,bitmapLTrue;
    		Bitmap bitmapRD ,bitmapRWrong,bitmapRTrue;

    		for(int i=0;i<length;i++){
    			if(i<length/2){
    				left=0;
    				top=i*unit;
    			}else{
    				left=unit;
    				top=(i-length/2)*unit;
    			}
    		    leftText=left+unit*2/5;
				topText =top +unit*3/5;
    		    
    			bitmapLD   =((BitmapDrawable)(getContext().getResources().getDrawable(R.drawable.img_study_pp_r_1))).getBitmap();
    			bitmapLTrue=((BitmapDrawable)(getContext().getResources().getDrawable(R.drawable.img_study_pp_r_3))).getBitmap();
    			bitmapLWrong =((BitmapDrawable)(getContext().getResources().getDrawable(R.drawable.img_study_pp_r_5))).getBitmap();
    			paintLeft.setColor(Color.RED);
    			bitmapRD   =((BitmapDrawable)(getContext().getResources().getDrawable(R.drawable.img_study_pp_r_2))).getBitmap();
    			bitmapRTrue=((BitmapDrawable)(getContext().getResources().getDrawable(R.drawable.img_study_pp_r_4))).getBitmap();
    			bitmapRWrong =((BitmapDrawable)(getContext().getResources().getDrawable(R.drawable.img_study_pp_r_6))).getBitmap();
    			paintRight.setColor(Color.BLACK);
					// With no student answers, every tile keeps the plain image.
					if(mItem.stuAnswers==null||mItem.stuAnswers.size()==0){
						if(i<length/2){
							canvas.drawBitmap(bitmapLD, left, top, null);
    						canvas.drawText(changedSerial[i], leftText, topText, paintLeft);
    					}else{
    						canvas.drawBitmap(bitmapRD, left, top, null);
    						canvas.drawText(changedSerial[i], leftText, topText, paintRight);
    					}
    				}
    				// The plain image is drawn for each student answer that does not match this
    				// tile. If a later entry matches, its marked image is drawn over them and the
    				// loop stops.
    				if(mItem.stuAnswers!=null)
    				for(Answer answer:mItem.stuAnswers){
	    				if(answer.answerId.equals(changedMatrix[i])){
	    					if(i<length/2){
	    						// A left tile counts as correct when its value names the
	    						// right-hand answer on its row. A right tile uses the reverse
	    						// test.
	    						if(changedValueMatrix[i].equals(changedMatrix[i+length/2])){
	    							canvas.drawBitmap(bitmapLTrue, left, top, null);
	    						}else{
	    							canvas.drawBitmap(bitmapLWrong, left, top, null);
	    						}
        						canvas.drawText(changedSerial[i], leftText, topText, paintLeft);
        					}else{
	    						if(changedValueMatrix[i].equals(changedMatrix[i-length/2])){
	    							canvas.drawBitmap(bitmapRTrue, left, top, null);
	    						}else{
	    							canvas.drawBitmap(bitmapRWrong, left, top, null);
	    						}
        						canvas.drawText(changedSerial[i], leftText, topText, paintRight);
        					}
    						break;
    					}else{
    						if(i<length/2){
    							canvas.drawBitmap(bitmapLD, left, top, null);
    							canvas.drawText(changedSerial[i], leftText, topText, paintLeft);
    						}else{
    							canvas.drawBitmap(bitmapRD, left, top, null);
    							canvas.drawText(changedSerial[i], leftText, topText, paintRight);
    						}
    					}
    				}
    			}
    	}
    } 
    
    //将相应的数据初始化
    public void setClear(){		
		// Both label arrays must hold at least length/2 entries, or the copy runs past their end.
		String[] serialNum=getResources().getStringArray(
		R.array.serialNum);
		String[] serialLetter=getResources().getStringArray(
		R.array.serialLetter);
		for(int i=0;i<length;i++){
			if(i<length/2){
				serial[i]=serialNum[i];
			}else{
				serial[i]=serialLetter[i-length/2];
			}
		}
	    // Fresh arrays with no pending swaps: the screen and the saved copy both return to the
	    // constructor's order.
	    changedMatrix  =new String[length];
	    changedValueMatrix  =new String[length];
		changedSerial  =new String[length];

	    userMatrix  =new String[length];
		userValueMatrix  =new String[length];
		userSerial  =new String[length];

		for(int i=0;i<length;i++){
			changedMatrix[i]  =answerMatrix[i];
			changedValueMatrix[i]  =answerValueMatrix[i];
			changedSerial[i]  =serial[i];
			
			userMatrix[i]     =answerMatrix[i];
			userValueMatrix[i]     =answerValueMatrix[i];
			userSerial[i]     =serial[i];
		}
		//INVALID(-1, "非法选择"),DEFAULT(0, "默认"),VALID(1, "合法选择");
		for(int i=0;i<length;i++){
		    // Every tile returns to the default state.
		    changedAnimation[i]=0;
		    userAnimation[i]=0;
		}
		// Back to mode 0, so the next tap only records the touched tile once choose is set in a
		// later mode.
		animation=0;
		// A zero-distance scroll. computeScroll already redraws continuously, so this only
		// restarts the scroller.
		scroll.startScroll(0, 0, 0, 0);
    }
    
    //高亮显示
    public void setButtons(){		
		// Lays out the saved student answers. Each left tile named in stuAnswers is marked 1, and
		// the right tile whose id equals that answer's value (ignoring case) is swapped under it.
		// Calling this with stuAnswers null throws.
		for(int j=0;j<length;j++){
			String str0=changedMatrix[j];
			for(Answer answer:mItem.stuAnswers){
				String str3=answer.answerId;
				if((str0.equals(str3))&&(j<length/2)){
						changedAnimation[j]=1;
						// The search runs from the bottom of the right column and stops at the
						// first match.
						for(int i=length-1;i>=length/2;i--){
							String str2=changedMatrix[i];
							if(answer.value!=null&&answer.value.equalsIgnoreCase(str2)){
								String str=changedMatrix[i];
								// Swaps the matched right tile into slot length/2+j, the partner
								// slot of left tile j, moving its value and label with it.
								changedMatrix[i]=changedMatrix[length/2+j];
								changedMatrix[length/2+j]=str;
								
								str=changedValueMatrix[i];
								changedValueMatrix[i]=changedValueMatrix[length/2+j];
								changedValueMatrix[length/2+j]=str;
							    
								str=changedSerial[i];
								changedSerial[i]=changedSerial[length/2+j];
								changedSerial[length/2+j]=str;

								changedAnimation[length/2+j]=1;
								break;
							}
						}
				}
			}
		}
		// Switches to mode 1 so onDraw shows the highlights.
		animation=1;
		scroll.startScroll(0, 0, 0, 0);
    }

    //把自己的选择保存下来
    public void saveUserChangedButtons(){
		// New arrays each time, so later swaps in changed* do not alter this copy.
		userMatrix  =new String[length];
		userValueMatrix  =new String[length];
		userSerial  =new String[length];
		userAnimation  =new int[length];
			
		for(int i=0;i<length;i++){
			userMatrix[i]      =changedMatrix[i];
			userValueMatrix[i]      =changedValueMatrix[i];
			userSerial[i]      =changedSerial[i];
			userAnimation[i]      =changedAnimation[i];
		}   
    }
    
    //设置各个按钮的状态changedAnimation：已经选择过但没有填空的按钮标为非法(-1)，
    //与选中答案配对的按钮交换到对应位置并标为合法(1)，结果同时保存为用户的选择
    public void setButtons(String selectAnswerId){		
		// Rebuilds every state code from stuAnswers, then moves the pair of the selected answer
		// into one row. Example: with length 6, tapping left slot 1 whose answer value is the id
		// in slot 5 swaps slots 5 and 4, then sets slot 5 to 0 and slots 1 and 4 to 1.
		for(int j=0;j<length;j++){

			// The invalid mark from the last call is cleared first and reapplied below only if it
			// still holds.
			if(changedAnimation[j]==-1){
				changedAnimation[j]=0;
			}

			// A tile whose id is in stuAnswers with a null or empty value is marked invalid (-1).
			for(Answer answer:mItem.stuAnswers){
				if(changedMatrix[j].equals(answer.answerId)){
					if(answer.value==null||answer.value.equals("")){
						changedAnimation[j]=-1;
						break;
					}
				}
			}

			
			//如果是右侧啊---------
			if(j>=length/2){
				// Right tile selected: find the student answer whose value is this id, then the
				// left tile holding that answer's id.
				if(selectAnswerId.equals(changedMatrix[j])){
					for(Answer answer:mItem.stuAnswers){
						if(answer.value!=null&&!answer.value.equals("")&&answer.value.equals(selectAnswerId)){
							String abc2 =answer.answerId;
							// The left tile at i has its partner slot at length/2+i.
							for(int i=0;i<length/2;i++){
								if(changedMatrix[i].equals(answer.answerId)){
										// The pair already shares a row, so only both tiles are
										// marked valid.
										if(length/2+i==j){
											changedAnimation[j]=1;
											changedAnimation[j-length/2]=1;
											break;
										}else{
											// The selected right tile trades places with whatever
											// sits in the partner slot. Its old slot returns to
											// default.
											String str1=changedMatrix[length/2+i];
											changedMatrix[length/2+i]=changedMatrix[j];
											changedMatrix[j]=str1;
											
											str1=changedValueMatrix[length/2+i];
											changedValueMatrix[length/2+i]=changedValueMatrix[j];
											changedValueMatrix[j]=str1;
								
											str1=changedSerial[length/2+i];
											changedSerial[length/2+i]=changedSerial[j];
											changedSerial[j]=str1;
											
											changedAnimation[j]=0;
											changedAnimation[i]=1;
											changedAnimation[length/2+i]=1;
											break;
										}
								}
							}
							break;
						}
					}
				}
			//如果是左侧啊---------
			}else{
				// Left tile selected: find the student answer with this id and a non-empty value,
				// then the right tile holding that value.
				if(selectAnswerId.equals(changedMatrix[j])){
					for(Answer answer:mItem.stuAnswers){
						if(answer.value!=null&&!answer.value.equals("")&&answer.answerId.equals(selectAnswerId)){
							String abc2 =answer.value;
							for(int i=length/2;i<length;i++){
								if(changedMatrix[i].equals(answer.value)){
									// The right tile is already in row j, so only both tiles are
									// marked.
									if(length/2+j==i){
										changedAnimation[i]=1;
										changedAnimation[i-length/2]=1;
										break;
									}else{
										// The right tile moves into slot length/2+j. The tile it
										// displaces takes the old slot i and is reset to default.
										String str1=changedMatrix[i];
										changedMatrix[i]=changedMatrix[length/2+j];
										changedMatrix[length/2+j]=str1;
										
										str1=changedValueMatrix[i];
										changedValueMatrix[i]=changedValueMatrix[length/2+j];
										changedValueMatrix[length/2+j]=str1;
							
										str1=changedSerial[i];
										changedSerial[i]=changedSerial[length/2+j];
										changedSerial[length/2+j]=str1;

										changedAnimation[i]=0;
										changedAnimation[j]=1;
										changedAnimation[length/2+j]=1;
										break;
									}
								}
							}
							break;
						}
					}
				}
			}
    	}
    	// The result of each selection is saved at once, so setUserButtons and setResultButtons
    	// can restore it.
    	userMatrix  =new String[length];
		userValueMatrix  =new String[length];
		userSerial  =new String[length];
		userAnimation  =new int[length];
		
    	for(int i=0;i<length;i++){
			userMatrix[i]      =changedMatrix[i];
			userValueMatrix[i]      =changedValueMatrix[i];
			userSerial[i]      =changedSerial[i];
			userAnimation[i]      =changedAnimation[i];
		}        
		animation=1;
		scroll.startScroll(0, 0, 0, 0);
    }

    //恢复自己曾经的选择
    public void setUserButtons(){		
	    // Copies the saved arrangement back into new changed* arrays and returns to mode 1.
	    changedMatrix  =new String[length];
	    changedValueMatrix  =new String[length];
		changedSerial  =new String[length];
		changedAnimation  =new int[length];
			
		for(int i=0;i<length;i++){
			changedMatrix[i]      =userMatrix[i];
			changedValueMatrix[i]      =userValueMatrix[i];
			changedSerial[i]      =userSerial[i];
			changedAnimation[i]      =userAnimation[i];
		}   
		animation=1;
		scroll.startScroll(0, 0, 0, 0);
    }
    
    //保存用户的选择，然后按正确答案排列按钮
    public void setCorrectButtons(){	
	    // The user's arrangement is saved first so it can be restored after the correct one is
	    // shown.
	    userMatrix  =new String[length];
		userValueMatrix  =new String[length];
		userSerial  =new String[length];
		userAnimation  =new int[length];
			
		for(int i=0;i<length;i++){
			userMatrix[i]      =changedMatrix[i];
			userValueMatrix[i]      =changedValueMatrix[i];
			userSerial[i]      =changedSerial[i];
			userAnimation[i]      =changedAnimation[i];
		}
		// For each left tile i, a right tile j whose value equals i's id is swapped into slot
		// i+length/2. The right column ends up paired by value.
		for(int i=0;i<length/2;i++){
			for(int j=0;j<length/2;j++){
				// The j!=i test skips tiles that are already in place.
				if(changedValueMatrix[j+length/2].equals(changedMatrix[i])&&j!=i){
					String str1=changedMatrix[i+length/2];
					changedMatrix[i+length/2]=changedMatrix[j+length/2];
					changedMatrix[j+length/2]=str1;
		
					str1=changedValueMatrix[i+length/2];
					changedValueMatrix[i+length/2]=changedValueMatrix[j+length/2];
					changedValueMatrix[j+length/2]=str1;
							    
					str1=changedSerial[i+length/2];
					changedSerial[i+length/2]=changedSerial[j+length/2];
					changedSerial[j+length/2]=str1;
				}
			}
		}
		// Mode 2 draws every tile highlighted.
		animation=2;
		scroll.startScroll(0, 0, 0, 0);
    }


    //恢复自己曾经的选择
    public void setResultButtons(){		
		// Restores the saved arrangement when there is one and switches to the marked-result mode
		// 3.
		if(userMatrix!=null){
	    	changedMatrix  =new String[length];
	    	changedValueMatrix  =new String[length];
			changedSerial  =new String[length];
			changedAnimation  =new int[length];
			
			for(int i=0;i<length;i++){
				changedMatrix[i]      =userMatrix[i];
				changedValueMatrix[i]      =userValueMatrix[i];
				changedSerial[i]      =userSerial[i];
				changedAnimation[i]      =userAnimation[i];
			}   
		}
		animation=3;
		scroll.startScroll(0, 0, 0, 0);
    }
    
    /**
     * Builds a comma-separated list of answerId_value pairs. Example: student answers A→x and B→y
     * give "A_x,B_y".
     */
    public String getResultButtons(){
    	String result="";
    	ArrayList<Answer> arrAns = new ArrayList<Answer>(); 
    	
    	for(Answer answerLeft : mItem.answers){
	    	// Only answers whose groupId is the literal "1" are looked up. Student answers are
	    	// matched by id, ignoring case.
	    	if(answerLeft.groupId.equals("1")){
	    		for(Answer answerRight : mItem.stuAnswers){
	    			if(answerRight.answerId.equalsIgnoreCase(answerLeft.answerId)){

	    				//同一对答案只保留一次
	    				boolean isE = true;
	    				
	    				// Answers with a null value are skipped. An empty value is still written,
	    				// as "id_".
	    				if(answerRight.value == null){
	    					continue;
	    				}
	    				
	    				// A pair is dropped if an entry already added has this answer's id or
	    				// value as its own id, so one pairing is listed once.
	    				for(Answer labelName : arrAns){ 
	    					if(labelName.answerId.equals(answerRight.answerId) || labelName.answerId.equals(answerRight.value)){
	    						isE =false;
	    						break;
	    					}
	    				}
	    				
	    				if(isE){
	    					arrAns.add(answerRight);
	    				}
	    			}
	    		}
	    	}
    	}
    	
    	// The separator goes before every entry except the first.
    	for(Answer ans : arrAns){
    		if(!result.equals("")){
    			result += ",";
    		}
    		result += ans.answerId + "_" +ans.value;
    	}
    	
    	// The result is logged at error level on every call.
    	Log.e(Tag, result);
		return result;
    }
    
    
    /**
     * 点选按钮，记录选中的一对答案并通知所在页面
     * @param   event   点中屏幕的坐标x和y；
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

    	// Hosts are matched by exact class name, so a subclass of either activity is not
    	// recognised. Taps are ignored once the exam status is 2 or the course page has set
    	// isPPFinished.
    	if(mContext.getClass().getName().equals(TakeTestAty.class.getName())){
    		if(mTestSectionInfo==null){
    			Log.e(Tag, "试卷调用ButtonsView时，传入的testSectionInfo为null");
    		}
    		if(mTestSectionInfo!=null&&mTestSectionInfo.userExamStatus==2){
    			return false;
    		}
    	}else if(mContext.getClass().getName().equals(CUnitItemAty.class.getName())){
    		if(CUnitItemAty.isPPFinished){
    			return false;
    		}
    	}

    	int x=(int)event.getX();
    	int y=(int)event.getY();
    	int length;
    	String[] answerIds=new String[2];
    	int tempChoose;
    	length=this.length;

		//标记按钮choose，显示阴影
		    if(animation!=0){
				// Hit-testing: x below unit is the left column, anything wider is the right. The
				// row is y/unit. Example: unit 43, x=50, y=90 on 6 answers gives row 2 and tile 5.
				if(x/unit==0){
					tempChoose=y/unit;
				}else{
					tempChoose=y/unit+this.length/2;
				}
				// In mode 0 the touch position is not read, so choose keeps its last value.
				choose=tempChoose;
			}
		    
		    	// choose is range-checked before use, so a tap below the last row reports a pair
		    	// of nulls.
		    	if(choose>=0&&choose< this.length){
	    			if(choose<this.length/2){
						changedAnimation[choose]=0;
			    	    changedAnimation[choose+this.length/2]=0;
						
						// The pair is always reported as (left id, right id) from the tapped row.
						// Both tiles drop back to default.
						answerIds[0]=changedMatrix[choose];
						answerIds[1]=changedMatrix[choose+this.length/2];
	    			}else{
	 					changedAnimation[choose]=0;
			    	    changedAnimation[choose-this.length/2]=0;
			    	    
						answerIds[0]=changedMatrix[choose-this.length/2];
						answerIds[1]=changedMatrix[choose];
			    	}
			    	
				}
		    
		    	// Any tap moves the view into mode 1.
		    	animation=1;
		    	scroll.startScroll(0, 0, 0, 0);
	    super.onTouchEvent(event);
	    	
	    // The pair goes to the host: CoursePageUtil also updates the answer buttons in the
	    // LinearLayout stored in this view's tag.
	    if(mContext.getClass().getName().equals(CUnitItemAty.class.getName())){
	    	CoursePageUtil.setSelectedOption(mItem, answerIds);
	    	CoursePageUtil.setAnswerButtonVisible((LinearLayout) getTag(), mItem);
	    }else if(mContext.getClass().getName().equals(TakeTestAty.class.getName())){
	    	TakeTestAty.setSelectedOption(mItem, answerIds);
	    }
	    
	    // Returning false from the down event means this view gets no further events of that
	    // gesture.
	    return false;
    }
    
    @Override
    public void computeScroll(){ 
         super.computeScroll();
         // Each pass aborts a running scroll or starts an 8-second zero-distance one, and always
         // posts an invalidate. The view redraws on every frame for as long as it is attached.
         if(scroll.computeScrollOffset()){       
             scroll.abortAnimation();
         }else{
             scroll.startScroll(0, 0, 0, 0, 8000);     
         }
         postInvalidate();
     } 
    
    /**
     * Shows the given view as a panel in the bottom-right corner, without focus, letting touches
     * outside it pass to the windows below.
     */
    public static  void createAnswerView(Context context, Item item, View view){
    	wm = (WindowManager)context.getApplicationContext().getSystemService("window");  
        wmParams = new WindowManager.LayoutParams();  
        // TYPE_PHONE is replaced by an application panel when the host is one of the two known
        // activities. The panel is bound to the token of that activity's static layout, which must
        // already be attached.
        wmParams.type = LayoutParams.TYPE_PHONE;

        wmParams.format = 1;
        wmParams.flags =  LayoutParams.FLAG_NOT_FOCUSABLE|
        		 LayoutParams.FLAG_NOT_TOUCH_MODAL;
        wmParams.gravity = Gravity.BOTTOM| Gravity.RIGHT; 
        // Exact class-name match, as in onTouchEvent.
        if(context.getClass().getName().equals(TakeTestAty.class.getName())){
        	wmParams.type = LayoutParams.TYPE_APPLICATION_PANEL;
        	wmParams.token=TakeTestAty.layout.getWindowToken();
        }else if(context.getClass().getName().equals(CUnitItemAty.class.getName())){
        	wmParams.type = LayoutParams.TYPE_APPLICATION_PANEL;
        	wmParams.token=CUnitItemAty.bodyContainer.getWindowToken();
        }

        Display display=((Activity) context).getWindowManager().getDefaultDisplay();
		Log.d("open.meos", "height="+display.getHeight()+" width="+display.getWidth());

        // Size tiers are tried in order, and the first match wins. An 800 by 480 screen takes the
        // third tier, not the fourth. The x and y values are offsets from the bottom-right corner
        // because of the gravity.
        if(display.getHeight()<=320&&display.getWidth()<=240){
	        wmParams.x = 8;
	        wmParams.y = 40;
	        wmParams.width=60;
	        wmParams.height=170;
		}else if(display.getHeight()<=480&&display.getWidth()<=320){
	        wmParams.x = 10;
	        wmParams.y = 50;
	        wmParams.width=100;
	        wmParams.height=290;
		}else if(display.getHeight()<=800&&display.getWidth()<=480){
	        wmParams.x = 15;
	        wmParams.y = 80;
	        wmParams.width=100;
	        wmParams.height=400;
		}else if(display.getHeight()>=800&&display.getWidth()>=480){
	        wmParams.x = 10;
	        wmParams.y = 85;
	        wmParams.width=98;
	        wmParams.height=400;
		}
        // wm is the static field, so each call replaces the window manager and parameters shared
        // by all instances.
        wm.addView(view, wmParams);  
    } 
}
