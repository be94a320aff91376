/*
 * Screen for adding a short text note at a chosen moment of a video. The launching Intent supplies
 * the course, resource, play URL and the current and total play times as millisecond strings. Plus
 * and minus step the time by one second, and each step asks the bound service for the frame
 * picture at that time through loadService. Replies come back through receiveResponse, which
 * either shows that picture or, after a note is saved, sets a result and closes. Two layouts,
 * expanded and collapsed, swap through translate animations, and isShowInput records whether this
 * code toggled the soft keyboard on.
 */
package cn.com.obdarix.meos.ui.act.study;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.common.DefaultDialog;
import cn.com.obdarix.meos.logic.TaskType;
import cn.com.obdarix.meos.sdk.business.BusinessResponse;
import cn.com.obdarix.meos.sdk.business.CommonNotDataResponse;
import cn.com.obdarix.meos.sdk.business.GetVideoPictureAtTimeResponse;
import cn.com.obdarix.meos.ui.act.MeosBindServiceAty;
import cn.com.obdarix.meos.ui.act.userspace.AnimationManage;
import cn.com.obdarix.meos.util.ImageUtil;
import cn.com.obdarix.meos.util.WindowHelper;

/**
 * 添加笔记Activity
 */
public class ResVideoNewLabel extends MeosBindServiceAty {

    private static final String TAG="ResVideoNewLabel";
    
    
    /**
     * 后退按钮
     */
    private Button backButton = null;
    /**
     * 保存按钮
     */
    private Button saveButton = null;
    
    /**
     * 编辑笔记布局
     */
    private LinearLayout expandLayout = null;
    /**
     * 编辑笔记布局中的向上的图片按钮
     */
    private ImageView expandImage = null;
    /**
     * 编辑笔记布局中的剩余字符数
     */
    private TextView expandView = null;
    
    /**
     * 压缩笔记布局
     */
    private LinearLayout constrainLayout = null;
    /**
     * 压缩笔记布局中向下的图片
     */
    private ImageView constrainImage = null;
    /**
     * 压缩笔记布局中的字符数
     */
    private TextView constrainView = null;
    
    /**
     * 播放时间加减事件
     */
    private ImageButton plusButton = null;
    /**
     * initView binds this field to the view id video_new_label_plus and plusButton to
     * video_new_label_minus. The handler attached to each field, not the id, decides which one
     * steps backward.
     */
    private ImageButton minusButton = null;
    
    /**
     * 视频当前时间
     */
    private TextView showCurrentTime = null;
    
    /**
     *视频保存对应时间点的图片
     */
    private ImageView contentView = null;
    
    /**
     * 添加笔记的EditText
     */
    private EditText editView = null;
    
    /**
     * Set in initView from the ImageUtil singleton and used only in receiveResponse to load the
     * returned frame image into contentView.
     */
    public ImageUtil imageUtil;

    /**
     * 软键盘
     */
    InputMethodManager inputManager;
    
    /**
     * 当前播放时间
     */
    private Long currentTime;
    
    /**
     * 软键盘是否显示标识符
     */
    private Boolean isShowInput;
    
    /**
     * 最大可输入的字符数
     */
    private int maxEditText=30;
    
    /**
     * 剩余的字符数
     */
    private int remainNum=0;
    
    /**
     * 课程ID
     */
    private String courseId;
    
    /**
     * 资源ID
     */
    private String recourseId;
    
    /**
     * 视频页面总时间
     */
    private Long totalTime;
    
    /**
     * 当前时间拆分出的小时
     */
    private int mHours;
    
    /**
     * 当前时间拆分出的分钟
     */
    private int mMinutes;
    
    /**
     * 当前时间拆分出的秒
     */
    private int mSeconds;
    
    /**
     * 当前时间拆分出的毫秒
     */
    private int mMillSeconds;
    
    /**
     * 视频的播放路径
     */
    private String videoPath;
    
    
    
    /**
     * 来源页面类型，由 isfrom 传入
     */
    private int intentType;
    
    /**
     * 临时字符串
     */
    private CharSequence temp;
    
    /**
     * Sets up a full-screen, title-less window, registers this class name with the base activity
     * and then builds the views and listeners.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.setCLassName(ResVideoNewLabel.class.getName());
        // requestWindowFeature above must run before setContentView, because Android throws if a
        // window feature is requested after content is set.
        setContentView(R.layout.res_video_new_label);
        isShowMenu = false;
        initView();
    }

    /**
     * 初始化控件，设置监听事件
     */
    private void initView(){
        
        backButton=(Button)findViewById(R.id.video_new_label_back);
        saveButton=(Button)findViewById(R.id.video_new_label_save);
        expandLayout=(LinearLayout)findViewById(R.id.video_new_label_expand);
        expandImage=(ImageView)findViewById(R.id.video_new_label_eimage);
        expandView=(TextView)findViewById(R.id.video_new_label_etext);
        constrainLayout=(LinearLayout)findViewById(R.id.video_new_label_animation);
        constrainImage=(ImageView) findViewById(R.id.video_new_label_aimage);
        constrainView=(TextView)findViewById(R.id.video_new_label_atext);
        minusButton=(ImageButton)findViewById(R.id.video_new_label_plus);
        plusButton=(ImageButton)findViewById(R.id.video_new_label_minus);
        showCurrentTime=(TextView)findViewById(R.id.video_new_show_time);
        contentView=(ImageView)findViewById(R.id.video_new_label_picture);
        contentView.setImageResource(R.drawable.img_video_little_default);
        editView=(EditText)findViewById(R.id.video_new_label_edit);

        // When the extra is missing, the default is 3. Only the values 1 and 2 lead to any
        // setResult call elsewhere in this class, so other sources get no explicit result.
        intentType= getIntent().getIntExtra("isfrom", 3);
        courseId = getIntent().getStringExtra("courseId");
        recourseId = getIntent().getStringExtra("recourseId");
        videoPath = getIntent().getStringExtra("playUrl");
        // Both times arrive as strings of milliseconds. Long.valueOf throws NumberFormatException
        // if either extra is absent or not numeric, so the caller must always pass them.
        String currenttime = getIntent().getStringExtra("currentTime");
        String totaltime = getIntent().getStringExtra("totalTime");
        currentTime = Long.valueOf(currenttime);//当前播放位置
        totalTime = Long.valueOf(totaltime);//视频总时间
        
        Log.d(TAG, "The sum time"+totalTime);
        
        
        /*
         * 判断当前播放时间在“时分秒”位置
         */
        if(0<=currentTime&&currentTime<1000){
            // Below one second a backward step would make the time negative, so minus starts
            // disabled with its greyed background.
            minusButton.setFocusable(false);
            minusButton.setEnabled(false);
            minusButton.setBackgroundResource(R.drawable.img_video_increase_back);
        }
        // Compares whole seconds. For example, a current time of 125400 and a total of 125999 both
        // give 125, so plus starts disabled on the last second.
        if(currentTime/1000==totalTime/1000){
            plusButton.setEnabled(false);
            plusButton.setFocusable(false);
            plusButton.setBackgroundResource(R.drawable.img_video_plus_back);
        }
        
        // Fetched before any picture request, because receiveResponse needs it as soon as the
        // first frame arrives.
        imageUtil = ImageUtil.getInstance(ResVideoNewLabel.this);
        
        // Starts with the keyboard flag off and the counter at the full 30 characters, matching
        // the empty editor.
        isShowInput = false;
        remainNum = maxEditText;
        if(currentTime!=null){
           // Milliseconds are cut to whole seconds before formatting. For example, 3725000 becomes
           // 3725, which shows as "01:02:05".
           showCurrentTime.setText(conventTimeFormat(currentTime/1000));
        }
        
        // With an empty editor, Save is disabled and greyed. afterTextChanged switches it on once
        // any character is typed.
        if(editView.getText().toString().trim().length()==0){
            saveButton.setBackgroundResource(R.drawable.img_video_nlabel_button);
            saveButton.setEnabled(false);
            saveButton.setFocusable(false);
        }
        
        // Both counters show the same number, so whichever layout is visible stays correct.
        expandView.setText(""+remainNum);
        constrainView.setText(""+remainNum);
        
        /*
         * 后退操作
         */
        backButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                // Any non-blank text makes the back button ask for confirmation first. Confirming
                // hides the keyboard if it is flagged and closes the screen, while cancelling does
                // nothing. Blank text closes at once.
                String content = editView.getText().toString();
                if(content.trim().length()>0){
                    /*
                     * 显示提示框
                     */
                    DefaultDialog messageDialog = new DefaultDialog(ResVideoNewLabel.this, null, getResources().getString(R.string.video_save_label_message), new OnClickListener(){
                        @Override
                        public void onClick(View arg0) {
                            //隐藏键盘
                            if(isShowInput){
                                // toggleSoftInputFromWindow flips the keyboard rather than setting
                                // it, so it is only called when isShowInput says the keyboard is
                                // up. isShowInput is only set true in handlers that first create
                                // inputManager, so inputManager is non-null here.
                                inputManager.toggleSoftInputFromWindow(editView.getWindowToken(), 0, InputMethodManager.HIDE_NOT_ALWAYS); 
                                isShowInput=false;
                            }
                            finish();
                            if(intentType == 1){
                                // 0 is the value of RESULT_CANCELED, and it is only set for
                                // sources 1 and 2.
                                setResult(0);
                            }else if(intentType ==2){
                                setResult(0);
                            }
                        }
                    }, new OnClickListener(){

                        @Override
                        public void onClick(View arg0) {
                            
                        }
                    }, getResources().getString(R.string.video_save_label_ok), getResources().getString(R.string.video_save_label_cancel));
                    messageDialog.show();
                }else{
                    //隐藏键盘
                    if(isShowInput){
                        inputManager.toggleSoftInputFromWindow(editView.getWindowToken(), 0, InputMethodManager.HIDE_NOT_ALWAYS); 
                        isShowInput=false;
                    }
                    finish();
                    if(intentType == 1){
                        setResult(0);
                    }else if(intentType ==2){
                        setResult(0);
                    }
                }
                
            }
        });
        /*
         * 保存按钮
         */
        saveButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Accepts 1 to 30 characters after trimming. The remaining counter uses the
                // untrimmed length, so "  abc  " shows 23 left and still saves. Whitespace-only
                // text enables Save, but clicking it then does nothing.
                String content = editView.getText().toString();
                if(content.trim().length()>0&&content.trim().length()<=30){
                    //隐藏键盘
                    if(isShowInput){
                        inputManager.toggleSoftInputFromWindow(editView.getWindowToken(), 0, InputMethodManager.HIDE_NOT_ALWAYS); 
                        isShowInput=false;
                    }
                    
                    // The time is sent as whole seconds, so 65999 ms is sent as "65". The text is
                    // sent untrimmed, and the constants "1" and "2" are passed as they stand. The
                    // reply arrives in receiveResponse as video_CreateNewLabelNote.
                    mService.createVideoLaberNote(ResVideoNewLabel.class, 
                            courseId, recourseId, String.valueOf((int)(currentTime/1000)), editView.getText().toString(), String.valueOf(1), String.valueOf(2));
                }else if(content.trim().length()>30){
                    // More than 30 trimmed characters only shows an error dialog with a single OK
                    // button, and nothing is sent.
                    DefaultDialog errorDialog = new DefaultDialog(ResVideoNewLabel.this,getResources().getString(
                            R.string.video_extend_labelnum_title), getResources().getString(
                                    R.string.video_extend_labelnum_content), new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            
                        }
                            
                    }, null, getResources().getString(R.string.button_ok), 
                    null);
                    errorDialog.show();
                }
            }
        });
        /*
         * 键盘未打开之前展开的布局，收缩布局
         */
        expandLayout.setOnClickListener(new OnClickListener() {
            
            // Collapses the note area. It slides the expanded layout from its own screen center to
            // the collapsed layout's center over 200 ms, swaps which layout is visible when the
            // slide ends, and hides the keyboard if it is flagged.
            @Override
            public void onClick(final View v) {
                // getGlobalVisibleRect gives screen coordinates, so both centers are measured in
                // the same space whatever the parents are.
                Rect toRect = new Rect();
                constrainLayout.getGlobalVisibleRect(toRect);
                int toCenterX = toRect.centerX();
                int toCenterY = toRect.centerY();
                
                Rect fromRect = new Rect();
                v.getGlobalVisibleRect(fromRect);
                int fromCenterX = fromRect.centerX();
                int fromCenterY = fromRect.centerY();
                
                TranslateAnimation animation = AnimationManage.getInstance()
                        .createMoveAnimation(fromCenterX, toCenterX, fromCenterY, toCenterY, 200L);
                // 设置界面动画，启动动画
                v.startAnimation(animation);
                animation.setAnimationListener(new AnimationListener() {
                    
                    @Override
                    public void onAnimationStart(Animation animation) {
       
                    }
                    
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        
                    }
                    
                    @Override
                    public void onAnimationEnd(Animation animation) {
                       
                        expandLayout.setVisibility(View.INVISIBLE);
                        constrainLayout.setVisibility(View.VISIBLE);
                        // The cast requires the root element of anim_image_down to be a set. Any
                        // other root throws ClassCastException when the animation ends.
                        AnimationSet imageAnimation = (AnimationSet) AnimationUtils.loadAnimation(
                                        ResVideoNewLabel.this, R.anim.anim_image_down);
                        constrainImage.setAnimation(imageAnimation);
                        
                    }
                });
                //键盘管理工具
                
                if (inputManager == null) {
                    // Created lazily in whichever handler runs first. Each path that later toggles
                    // the keyboard passes through one of these null checks.
                    inputManager = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                }
                
                if(isShowInput){
                    inputManager.toggleSoftInputFromWindow(editView.getWindowToken(), 0, InputMethodManager.HIDE_NOT_ALWAYS); 
                    isShowInput=false;
                }
                
            }
        });
        /*
         * 展开笔记添加布局
         */
        constrainLayout.setOnClickListener(new OnClickListener() {
            
            // Expands the note area, the reverse of the collapse handler: the collapsed layout
            // slides to the expanded layout's center, the two swap at the end, and the keyboard is
            // toggled on if not already flagged.
            @Override
            public void onClick(final View v) {
              
                Rect toRect = new Rect();
                expandLayout.getGlobalVisibleRect(toRect);
                int toCenterX = toRect.centerX();
                int toCenterY = toRect.centerY();

                Rect fromRect = new Rect();
                v.getGlobalVisibleRect(fromRect);
                int fromCenterX = fromRect.centerX();
                int fromCenterY = fromRect.centerY();

                TranslateAnimation animation = AnimationManage.getInstance()
                        .createMoveAnimation(fromCenterX, toCenterX, fromCenterY, toCenterY, 200L);
                // 设置界面动画，启动动画
                constrainLayout.startAnimation(animation);
                animation.setAnimationListener(new AnimationListener() {
                    
                    @Override
                    public void onAnimationStart(Animation animation) {
                       
                    }
                    
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        
                        
                    }
                    
                    @Override
                    public void onAnimationEnd(Animation animation) {
                       
                        constrainLayout.setVisibility(View.INVISIBLE);
                        expandLayout.setVisibility(View.VISIBLE);
                        AnimationSet imageAnimation = (AnimationSet) AnimationUtils.loadAnimation(
                                ResVideoNewLabel.this, R.anim.anim_image_updown);
                        expandImage.setAnimation(imageAnimation);
                        
                    }
                });
                //键盘管理工具
                
                if (inputManager == null) {
                    inputManager = (InputMethodManager) v.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                }
                
                if(!isShowInput){
                    // The keyboard is believed hidden here, so the toggle shows it and the flag
                    // becomes true to match.
                    inputManager.toggleSoftInputFromWindow(editView.getWindowToken(), 0, InputMethodManager.HIDE_NOT_ALWAYS); 
                    isShowInput=true;
                }

            }
        });
        
        /*
         * 视频时间加1s操作
         */
        plusButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(final View v) {
                
                // Adds one second. For example, with a current time of 9500 and a total of 10200,
                // the new value 10500 gives 10 whole seconds, equal to 10, so plus is disabled,
                // the time is clamped to 10200, and the frame is loaded.
                currentTime = currentTime+1000;

                Log.d(TAG, "The currentTime plus time"+String.valueOf(currentTime));                
                if(currentTime/1000==totalTime/1000){
                    v.setEnabled(false);
                    v.setFocusable(false);
                    v.setBackgroundResource(R.drawable.img_video_plus_back);
                    // Clamping keeps loadService from rejecting a time past the end, which it
                    // would otherwise report with a toast.
                    if(currentTime>totalTime){
                        currentTime=totalTime;
                    }
                    loadService();
                    
                } else {
                    // On a middle second both buttons lock for 1500 ms while the frame loads,
                    // which spaces out picture requests. The Runnable then re-enables both. That
                    // is also how minus becomes usable again after starting disabled near zero.
                    v.setEnabled(false);
                    v.setFocusable(false);
                    minusButton.setEnabled(false);
                    minusButton.setFocusable(false);
                    v.setBackgroundResource(R.drawable.img_video_plus_back);
                    minusButton.setBackgroundResource(R.drawable.img_video_increase_back);
                    loadService();
                    // A Handler created here on the UI thread runs its Runnable on that thread, so
                    // the view updates inside it are allowed.
                    final Handler plusHandlder = new Handler();
                    plusHandlder.postDelayed(new Runnable() {
                        
                        @Override
                        public void run() {
                            plusButton.setEnabled(true);
                            plusButton.setFocusable(true);
                            minusButton.setEnabled(true);
                            minusButton.setFocusable(true);
                            plusButton.setBackgroundResource(R.drawable.img_video_label_plus);
                            minusButton.setBackgroundResource(R.drawable.img_video_label_increase);
                        }
                    }, 1500);
                }
            }
        });
        
        /*
         * 视频时间减1s操作
         */
        minusButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(final View v) {
                // Subtracts one second with no lower clamp. For example, 1800 becomes 800, which
                // is under 1000, so only minus is disabled and the frame for 800 ms is still
                // requested. A negative result is rejected by loadService with a toast.
                currentTime = currentTime-1000;
                Log.d(TAG, "The current time"+String.valueOf(currentTime));
                if(currentTime<1000){
                    v.setEnabled(false);
                    v.setFocusable(false);
                    v.setBackgroundResource(R.drawable.img_video_increase_back);
                    loadService();
                } else {
                    // Here both buttons lock for 1500 ms. When the Runnable below runs, it also
                    // re-enables plus after plus was disabled at the last second.
                    v.setEnabled(false);
                    v.setFocusable(false);
                    plusButton.setEnabled(false);
                    plusButton.setFocusable(false);
                    v.setBackgroundResource(R.drawable.img_video_increase_back);
                    plusButton.setBackgroundResource(R.drawable.img_video_plus_back);
                    loadService();
                    final Handler plusHandlder = new Handler();
                    plusHandlder.postDelayed(new Runnable() {
                        
                        @Override
                        public void run() {
                            plusButton.setEnabled(true);
                            plusButton.setFocusable(true);
                            minusButton.setEnabled(true);
                            minusButton.setFocusable(true);
                            plusButton.setBackgroundResource(R.drawable.img_video_label_plus);
                            minusButton.setBackgroundResource(R.drawable.img_video_label_increase);
                        }
                    }, 1500);
                }
                
                
               
            }
        });
        
        /*
         * 编辑框的获取光标
         */
        editView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Log.d(TAG, "The editView is get start onClick");
                // Runs only when the keyboard is not flagged. It animates the collapsed layout
                // toward the expanded one and sets the flag, but does not toggle the keyboard
                // itself. The starting rect comes from constrainLayout, not from the clicked
                // editor.
                if(!isShowInput){
                    Rect toRect = new Rect();
                    expandLayout.getGlobalVisibleRect(toRect);
                    int toCenterX = toRect.centerX();
                    int toCenterY = toRect.centerY();
                    
                    Rect fromRect = new Rect();
                    constrainLayout.getGlobalVisibleRect(fromRect);
                    int fromCenterX = fromRect.centerX();
                    int fromCenterY = fromRect.centerY();
                    
                    TranslateAnimation animation = AnimationManage.getInstance()
                            .createMoveAnimation(fromCenterX, toCenterX, fromCenterY, toCenterY, 200L);
                    // 设置界面动画，启动动画
                    constrainLayout.startAnimation(animation);
                    animation.setAnimationListener(new AnimationListener() {
                        
                        @Override
                        public void onAnimationStart(Animation animation) {
           
                        }
                        
                        @Override
                        public void onAnimationRepeat(Animation animation) {
                            
                        }
                        
                        @Override
                        public void onAnimationEnd(Animation animation) {
                           
                            constrainLayout.setVisibility(View.INVISIBLE);
                            expandLayout.setVisibility(View.VISIBLE);
                            AnimationSet imageAnimation = (AnimationSet) AnimationUtils.loadAnimation(
                                            ResVideoNewLabel.this, R.anim.anim_image_updown);
                            expandImage.setAnimation(imageAnimation);
                            
                        }
                    });
                    //键盘管理工具
                    if (inputManager == null) {
                        inputManager = (InputMethodManager) v.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                    }
                    
                    isShowInput=true;
                }
                
            }
        });
        
        /*
         * 编辑框的key事件监听
         */
        editView.setOnKeyListener(new OnKeyListener() {
            
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.d(TAG, "The editView is get key click");
                // onKey fires for both key down and key up, so animationProcess can run twice per
                // press. The second call does nothing because the first clears isShowInput.
                // Returning false lets the key continue to the default handling, including
                // onKeyDown for back.
                if(keyCode==KeyEvent.KEYCODE_HOME){
                    animationProcess();
                }else if(keyCode ==KeyEvent.KEYCODE_BACK){
                    animationProcess();
                }
                return false;
            }
        });
        
        /*
         * 笔记编辑框文字输入
         */
        editView.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
               
                // Keeps the text as it was before each change.
                temp = s;
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // No input limit is set on the editor here, so remainNum can go below zero. For
                // example, 33 characters gives -3, which is shown in red. Because the length is
                // never negative, remainNum never exceeds 30.
                remainNum = maxEditText - s.length();
                
                // Save is enabled once at least one character exists (remainNum under 30) and
                // disabled again only when the editor is empty (exactly 30).
                if(remainNum<30){
                    saveButton.setEnabled(true);
                    saveButton.setFocusable(true);
                    saveButton.setBackgroundResource(R.drawable.shape_new_label_button);
                }else if(remainNum==30){
                    saveButton.setEnabled(false);
                    saveButton.setFocusable(false);
                    saveButton.setBackgroundResource(R.drawable.img_video_nlabel_button);
                }
                
                if(remainNum<0){
                    constrainView.setTextColor(getResources().getColor(R.color.font_red));
                    expandView.setTextColor(getResources().getColor(R.color.font_red));
                }else{
                    constrainView.setTextColor(getResources().getColor(R.color.white));
                    expandView.setTextColor(getResources().getColor(R.color.white));
                }
                
                constrainView.setText(""+remainNum);
                expandView.setText(""+remainNum);
                
            }
        });
    }
    
    /**
     * The hardware back key follows the same confirm-or-close path as the on-screen back button,
     * but it does not hide the keyboard. Returning true consumes the key so the default back
     * handling does not also finish the activity. Every other key goes to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            
            String content = editView.getText().toString();
            if(content.trim().length()>0){
                DefaultDialog messageDialog = new DefaultDialog(ResVideoNewLabel.this, null, getResources().getString(R.string.video_save_label_message), new OnClickListener(){

                    @Override
                    public void onClick(View arg0) {
                        
                        
                        finish();
                        if(intentType == 1){
                            setResult(0);
                        }else if(intentType ==2){
                            setResult(0);
                        }
                    }
                }, new OnClickListener(){

                    @Override
                    public void onClick(View arg0) {
                        
                    }
                }, getResources().getString(R.string.video_save_label_ok), getResources().getString(R.string.video_save_label_cancel));
                messageDialog.show();
                Log.d(TAG, "The current dialog is push");
            }else{
                
                finish();
                if(intentType == 1){
                    setResult(0);
                }else if(intentType ==2){
                    setResult(0);
                }
            }
            
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
        
    }

    /**
     * Override of the base activity's loading hook. It requests the frame for the starting time
     * passed in the Intent.
     */
    @Override
    public void initLoadData() {
        loadService();
    }
    
    /**
     * 调用服务，选中时间点Position的图片
     */
    private void loadService(){
        // The loading indicator is shown first. In the valid case it is dismissed only in
        // receiveResponse's video_getVideoPictureAtTime branch, and in the invalid case right away
        // below.
        showLoadingProcess(ResVideoNewLabel.this, R.string.str_common_loaddata_message);
        // Accepts only times from 0 to totalTime inclusive. The split fields must be filled before
        // the request, because they are what is sent.
        if(currentTime>=0&&currentTime<=totalTime){
            getSplitTimeFormat(currentTime);
            mService.getVideoPictureByTime(ResVideoNewLabel.class, videoPath, 
                    String.valueOf(mHours), String.valueOf(mMinutes), String.valueOf(mSeconds), 
                         String.valueOf(mMillSeconds));
        }else{
            dismissLoadingProcess();
            WindowHelper.showToast(
                    ResVideoNewLabel.this,
                    getResources().getString(R.string.remind),
                    getResources().getString(R.string.video_label_get_time));
        }
        
        
    }
    
    /**
     * 将毫秒时间拆分为时、分、秒、毫秒
     * @param time
     */
    public void getSplitTimeFormat(long time){
        // For example, 3725678 ms gives 3725 whole seconds. That is 1 hour, minutes of 62 minus 60
        // equal to 2, 5 seconds and 678 milliseconds.
        mHours = (int)((time/1000)/3600);
        mMinutes = (int)((time/1000)/60-(mHours*60));
        mSeconds = (int)((time/1000)%60);
        mMillSeconds = (int)(time%1000);
        
    }
    /**
     * 将秒数转化为时分秒格式："hh":"mm":"ss"
     * @param time
     */
    public String conventTimeFormat(long time){
        // For example, 3725 gives h 1, m 62 minus 60 equal to 2 and s 5, producing "01:02:05".
        // Hours are not capped, so 360000 seconds gives "100:00:00".
        long h = time/3600;
        long m = time/60-60*h;
        long  s = time%60;
        StringBuffer Time = new StringBuffer(); 
        if(h<10){
            Time.append("0"+h);
        }else{
            Time.append(h);
        }
        Time.append(":");
        if(m< 10){
            Time.append("0"+m);
        }else{
            Time.append(m);
        }
        Time.append(":");
        if(s< 10){
            Time.append("0"+s);
        }else{
            Time.append(s);
        }    
        return Time.toString();  
    }    
    
    /**
     * The superclass runs first, then the reply is handled by task type. Any task type other than
     * the two cases below is ignored.
     */
    @Override
    public void receiveResponse(Intent intent, TaskType taskType,
            String responseType, BusinessResponse response) {
        super.receiveResponse(intent, taskType, responseType, response);
        switch(taskType){
            case video_CreateNewLabelNote:
                // The cast relies on the service always pairing this task type with
                // CommonNotDataResponse.
                CommonNotDataResponse labelResponse = (CommonNotDataResponse)response;
                if(labelResponse.getStatus()){
                    /*
                     * 标注成功之后，关闭当前页面
                     */
                    if(intentType == 1){
                        // -1 is the value of RESULT_OK. It is set only for sources 1 and 2 before
                        // the screen closes.
                        setResult(-1);
                    }else if(intentType ==2){
                        setResult(-1);
                    }
                    finish();
                }else{
                    WindowHelper.showToast(
                            ResVideoNewLabel.this,
                            this.getResources().getString(R.string.remind),
                            this.getResources().getString(R.string.video_save_label_fail));
                }
                break;
            case video_getVideoPictureAtTime:
                GetVideoPictureAtTimeResponse timeResponse = (GetVideoPictureAtTimeResponse)response;
                if(timeResponse.getStatus()){
                    GetVideoPictureAtTimeResponse res = (GetVideoPictureAtTimeResponse)response;
                    imageUtil.displayImageAccount(contentView, 
                            res.getmImagePath(), R.drawable.img_video_little_default);
                    // The time label changes only after a successful picture reply. If the request
                    // fails, currentTime has already moved but the label still shows the previous
                    // value.
                    if(0<currentTime&&currentTime<1000){// 不足一秒时显示为0
                        showCurrentTime.setText(conventTimeFormat(0));
                    }else{
                        showCurrentTime.setText(conventTimeFormat(currentTime/1000));
                    }
                    // Closes the loading indicator opened in loadService for this request.
                    dismissLoadingProcess();
                }else {
                    dismissLoadingProcess();     
                    WindowHelper.showToast(
                            ResVideoNewLabel.this,
                            getResources().getString(R.string.remind),
                            getResources().getString(R.string.video_get_picture_fail));
                }
                break;
        }
    }
    
    /**
     * 视频笔记压缩动画过程
     */
    private void animationProcess(){ 
        // Collapses the note area after a key in the editor. Both rects come from constrainLayout,
        // so the move animation gets identical start and end centers and effectively serves as a
        // 200 ms pause before the visibility swap.
        if(isShowInput){
            Rect toRect = new Rect();
            constrainLayout.getGlobalVisibleRect(toRect);
            int toCenterX = toRect.centerX();
            int toCenterY = toRect.centerY();
            
            Rect fromRect = new Rect();
            constrainLayout.getGlobalVisibleRect(fromRect);
            int fromCenterX = fromRect.centerX();
            int fromCenterY = fromRect.centerY();
            
            TranslateAnimation animation = AnimationManage.getInstance()
                    .createMoveAnimation(fromCenterX, toCenterX, fromCenterY, toCenterY, 200L);
            // 设置界面动画，启动动画
            constrainLayout.startAnimation(animation);
            animation.setAnimationListener(new AnimationListener() {
                
                @Override
                public void onAnimationStart(Animation animation) {

                }
                
                @Override
                public void onAnimationRepeat(Animation animation) {
                    
                }
                
                @Override
                public void onAnimationEnd(Animation animation) {
                   
                    expandLayout.setVisibility(View.INVISIBLE);
                    constrainLayout.setVisibility(View.VISIBLE);
                    AnimationSet imageAnimation = (AnimationSet) AnimationUtils.loadAnimation(
                                    ResVideoNewLabel.this, R.anim.anim_image_down);
                    constrainImage.setAnimation(imageAnimation);
                    
                }
            });
            
            // The flag is cleared at once, not at animation end, and the keyboard is not toggled
            // here.
            isShowInput=false;
        }
        
    }
    
    /**
     * These lifecycle overrides only delegate to the base activity.
     */
    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }
    
}
