/*
 * Turns a course Page into Android views inside a container the caller passes, with one entry
 * method per page layout: single image, single text, single question, video, free mix, text with
 * questions, text with video, image with questions, and image with text. Text and image items
 * become WebViews fed HTML strings. Videos become ReVideoView instances with a ReMediaController
 * sized from the display. Question items go through createQLayout, which rewrites the content for
 * types 3 and 7, adds the inputs for the item type, and wires replay and finish buttons. Input
 * listeners record picks in the item's stuAnswers list and call setAnswerButtonVisible; replay
 * resets the views through getView_Other, getView_PP or getView_GL, and finish marks results and
 * hands the item to the activity for feedback. The video builders and several layout choices cast
 * the container's context to Activity, so it must be one.
 */
package cn.com.obdarix.meos.ui.act.study;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.sdk.model.Answer;
import cn.com.obdarix.meos.sdk.model.Group;
import cn.com.obdarix.meos.sdk.model.Item;
import cn.com.obdarix.meos.sdk.model.Page;
import cn.com.obdarix.meos.ui.view.ButtonsView;
import cn.com.obdarix.meos.ui.view.ReVideoView;
import cn.com.obdarix.meos.util.HttpUtil;
import cn.com.obdarix.meos.util.ReMediaController;

import java.util.ArrayList;

/**
 * Builds course page views into a LinearLayout supplied by the caller, with one method per page
 * template. The last built question card, its body, the matching answer panel, the video view and
 * the owning activity are kept in static fields. Each build overwrites them, so click handlers act
 * on the most recently built question.
 */
public final class CoursePageUtil {
    public static final String TAG = "CoursePageUtil";

    /**
     * View ids for the question card's header bar, its icon, the title WebView and the RadioGroup
     * used by createQ_Single and createQ_Judge. The RelativeLayout rules in createQLayout and
     * createReplayAnswerBtns name QLAY_TYPE and QLAY_TYPE_ICON as anchors.
     */
    public static final int QLAY_TYPE = -1627062267;
    public static final int QLAY_TYPE_ICON = -1627062266;
    public static final int Q_TITLE = -1627062268;
    public static final int RG_GORUP1 = -1627062269;

    /**
     * createQ_Classify2 adds Q_OPTIONS_BASIC to each answer's integer id to give the option
     * WebViews their ids. The three Q_ANSWER ids anchor the rows of the match question's answer
     * panel to one another. qTypeTVId is both the id and the Integer tag of the finish button, and
     * the tag is what setAnswerButtonVisible searches for.
     */
    private static final int Q_OPTIONS_BASIC = -1627062265;
    private static final int Q_ANSWER_TITLE = -1627062264;
    private static final int Q_ANSWER_VIEW = -1627062263;
    private static final int Q_ANSWER_BUTTON = -1627062256;
    private static final int qTypeTVId = -1627062255;

    /**
     * The last video view and controller built. createTVUI replaces reVideoView with a new view.
     */
    private static ReVideoView reVideoView;
    private static ReMediaController reVideoCon;

    /**
     * Text sizes passed to TextView.setTextSize(float), which reads them as scaled pixels: option
     * text, the smaller button and panel text, and the question type label.
     */
    private static final int TS_QOPTION = 14;
    private static final int TS_QMINOPTION = 12;
    private static final int TS_Title = 18;

    /**
     * layoutAnswers is the answer panel of the latest matching question. The replay and finish
     * handlers reset each question's own panel through getView_PP.
     */
    static RelativeLayout layoutAnswers = null;
    /**
     * Body of the latest question card. getView_PP falls back to its context when no animation is
     * passed, and setSelectedOption walks it, so both act on the last question built.
     */
    static LinearLayout qbodyLay = null;
    /**
     * Activity that getAnswerFeedback forwards to. createSQUI, createUI, createTQUI and createPQUI
     * set it before they build questions. While it is null, feedback calls do nothing.
     */
    static CUnitItemAty mCUnitItemAty = null;
    /**
     * Card returned by the latest createQLayout call.
     */
    static RelativeLayout qLayout = null;
    /**
     * Shared scratch size for video builds. createSVUI and the video case of createUI reset it
     * from the display and then turn it into the video width and height, while createTVUI starts
     * from whatever value the last build left.
     */
    private static int screenWidth=0;
    private static int screenHeight=0;

    private CoursePageUtil() {
    }

    /**
     * Shows the first item's url as an image: HttpUtil.getHtmlImg wraps it in HTML, and a WebView
     * renders that HTML inside a padded card. Further items are ignored. With no items, the
     * cleared container stays empty and a warning is logged.
     */
    public static final void createSPUI(LinearLayout container,
                                        Page curPage) {
        String imgUrl = null;
        container.removeAllViews();

        if (curPage.items.size() > 0) {
            LinearLayout.LayoutParams imgRLP = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            FrameLayout tempLay= new FrameLayout(container.getContext());
            FrameLayout.LayoutParams tempLayP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            tempLay.setPadding(10,10,10,10);
            tempLay.setBackgroundResource(R.drawable.shape_course_page_item);
            WebView tempImg = new WebView(container.getContext());
            imgUrl = curPage.items.get(0).url;
            // With wide viewport support off, the WebView lays the page out at its own width
            // instead of at a wide viewport width.
            tempImg.getSettings().setUseWideViewPort(false);
            tempImg.loadDataWithBaseURL(null, HttpUtil.getHtmlImg(imgUrl),
                    "text/html", "utf-8", null);
            tempLay.addView(tempImg, tempLayP);
            container.addView(tempLay,imgRLP);
        } else {
            Log.w(TAG, "items size is 0 for curPage: " + curPage.getId());
        }
    }

    /**
     * Single-question page: remembers the activity for feedback, then builds the card for item 0
     * only and lets it fill the container in both directions. Further items are ignored.
     */
    public static final void createSQUI(LinearLayout container,
                                        Page curPage, CUnitItemAty parentAty) {
        mCUnitItemAty = parentAty;
        container.removeAllViews();

        if (curPage.items.size() > 0) {
            LinearLayout.LayoutParams qlRLP = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT);
            container.addView(createQLayout(curPage.items.get(0), container.getContext()), qlRLP);
        } else {
            Log.w(TAG, "items size is 0 for curPage: " + curPage.getId());
        }
    }

    /**
     * Single-text page: the first item's HTML content goes into a padded WebView inside a card
     * that carries R.id.text_content_id. Later items are ignored, and an empty list only logs a
     * warning.
     */
    public static void createSTUI(LinearLayout container, Page curPage) {
        container.removeAllViews();

        if (curPage.items.size() > 0) {
            LinearLayout.LayoutParams tvRLP = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            FrameLayout tempLay= new FrameLayout(container.getContext());
            FrameLayout.LayoutParams tempLayP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            tempLay.setPadding(10,10,10,10);
            tempLay.setId(R.id.text_content_id);
            tempLay.setBackgroundResource(R.drawable.shape_course_page_item);
            WebView tv = new WebView(container.getContext());
            tv.loadDataWithBaseURL(null, curPage.items.get(0).content,"text/html", "utf-8", null);
            tv.setPadding(20,20,20,20);
            tv.setBackgroundResource(R.drawable.shape_course_page_item);
            tempLay.addView(tv, tvRLP);
            container.addView(tempLay,tempLayP);
        } else {
            Log.w(TAG, "items size is 0 for curPage: " + curPage.getId());
        }
    }

    /**
     * Video page for the first item. seekTo is handed to the view before start, so the caller
     * picks the resume position. Unlike the other builders, this one accepts a null page; it then
     * leaves only the cleared container.
     */
    public static void createSVUI(LinearLayout container,
                                  Page curPage, ReVideoView mVideoView,int seekTo) {
        String url, name;
        container.removeAllViews();
        if (curPage!=null && curPage.items.size() >= 1) {
            url = curPage.items.get(0).url;
            name = curPage.items.get(0).name;
            reVideoView = new ReVideoView(container.getContext());
            reVideoView.setPadding(20,0,20,0);
            // The display size is read in pixels and decides the orientation: a width greater than
            // the height takes the full-screen path.
            Display display = ((Activity)container.getContext()).getWindowManager().getDefaultDisplay();
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
            Log.d(TAG,"screenWidth="+screenWidth+" screenHeight="+screenHeight);
            // Landscape path: the activity's whole content is swapped for the trial_video layout
            // and the window goes full screen, so the container passed in is no longer on screen.
            // The video view then comes from that layout, and its size comes from getScreenSize,
            // which reads DisplayMetrics after the window change.
            if(screenWidth>screenHeight) {
                ((Activity) container.getContext()).setContentView(R.layout.trial_video);
                ((Activity) container.getContext()).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                reVideoView = (ReVideoView) ((Activity) container.getContext()).findViewById(R.id.trial_videoview);
                getScreenSize(((Activity) container.getContext()));
                reVideoCon = new ReMediaController(container.getContext(),true,screenWidth,screenHeight);
                reVideoCon.mVideoNameTv = new TextView(reVideoCon.getContext());
                reVideoCon.setVideoName(name);
                reVideoView.setMediaController(reVideoCon);
            }else {
                // Portrait path: the width loses 22 pixels and the height becomes three quarters
                // of it. On a 320-wide display this gives 298 and (int) 223.5 = 223. The
                // controller gets 298 by 223, then the view height drops by 20 to 203.
                screenWidth = screenWidth-22;
                screenHeight = (int)(screenWidth*0.75);
                reVideoCon = new ReMediaController(container.getContext(),true,screenWidth,screenHeight);

                reVideoCon.mVideoNameTv = new TextView(reVideoCon.getContext());
                reVideoCon.setVideoName(name);
                // Controller offsets are picked by the exact reduced width: 218 comes from a
                // 240-wide display and 298 from a 320-wide one. Any other width, for example 480 -
                // 22 = 458, falls to the last branch.
                if(screenWidth==218){
                    reVideoCon.y = 72;
                    reVideoCon.x = -4;
                }else if(screenWidth==298){
                    reVideoCon.y = 92;
                    reVideoCon.x = -1;
                }else {
                    reVideoCon.y = 140;
                    reVideoCon.x = 4;
                }
                // The height is trimmed only after the controller was built, so the controller is
                // sized for the 4:3 box while the view is 20 pixels shorter.
                screenHeight = screenHeight-20;
                reVideoView.setMediaController(reVideoCon);
                container.addView(reVideoView);
            }
            // These fields carry the computed size into ReVideoView. On the landscape path they
            // hold the full DisplayMetrics size.
            reVideoView.measuredW = screenWidth;
            reVideoView.measuredH = screenHeight;
            Log.d(TAG,"width height:"+screenWidth+" "+screenHeight);
            reVideoView.setVideoURI(Uri.parse(url));
            reVideoView.seekTo(seekTo);
            reVideoView.start();
            // The view is also stored in the activity's static mVideoView, so the activity can
            // reach the playing video.
            CUnitItemAty.mVideoView = reVideoView;
        }
    }

    /**
     * 读取屏幕的宽高(像素)和密度
     */
    private static void getScreenSize(Activity activity){
        // Fills the shared screenWidth and screenHeight from DisplayMetrics; the density is only
        // logged.
        DisplayMetrics dm = new  DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;  //屏幕密度
        screenWidth = dm.widthPixels;  //屏幕宽度
        screenHeight = dm.heightPixels;  //屏幕高度
        Log.d(TAG,"screen width  ="+screenWidth+"  screen height  ="+screenHeight+"  density = "+density);
    }

    /**
     * Free page: items are laid out in list order, type 1 as text, 2 as image, 3 as question card
     * and 4 as video; any other type is skipped. The display is read once and reused for padding,
     * text height and video sizing. yHeight accumulates a vertical offset that places each video's
     * controller.
     */
    public static final void createUI(LinearLayout container,
                                      Page curPage, CUnitItemAty parentAty) {
        container.removeAllViews();
        container.setOrientation(LinearLayout.VERTICAL);
        mCUnitItemAty = parentAty;
        // Fixed text height for templates 14 and 41: 200 pixels by default, 50 on a 240-wide
        // display and 95 on a 320-wide one. Other widths keep 200.
        int defaultHeight =200;
        Display display=((Activity)container.getContext()).getWindowManager().getDefaultDisplay();
        if(display.getWidth()==240){
            defaultHeight=50;
        }else if(display.getWidth()==320){
            defaultHeight=95;
        }
        FrameLayout.LayoutParams tempLayP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams tempLayP1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, defaultHeight);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Every item after the first gets a 10 pixel top margin, and that gap is added to yHeight.
        // Fixed-height text blocks add their height plus 20, while images, questions and
        // wrap-content text add nothing. Example: template 14 on a 320-wide display with text,
        // text, video gives yHeight 115, then 125 and 240, then 250, so the controller's y is 250
        // + 92 = 342.
        int topMargin = 0,yHeight = 0;
        for (int i = 0; i < curPage.items.size(); i++) {
            Item item = curPage.items.get(i);
            if (i > 0) {
                topMargin = 10;
                yHeight = yHeight+topMargin;
            }
            // A fresh params object is made for each item, because each added view keeps a
            // reference to its params; a shared object would carry one item's margin onto the
            // others.
            llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llp.topMargin = topMargin;
            switch (item.type) {
                case 1: {
                    FrameLayout tempLay= new FrameLayout(container.getContext());
                    // On a 240-wide display the text card gets no padding.
                    if(display.getWidth()!=240) {
                        tempLay.setPadding(10, 10, 10, 10);
                    }
                    tempLay.setBackgroundResource(R.drawable.shape_course_page_item);
                    WebView tv = new WebView(container.getContext());
                    tv.loadDataWithBaseURL(null, item.content,"text/html", "utf-8", null);
                    // Text is wrap-content unless the page template is 14 or 41. In that case it
                    // takes the fixed defaultHeight, and yHeight grows by that height plus 20.
                    FrameLayout.LayoutParams flp = tempLayP;
                    Log.d(TAG,String.valueOf(curPage.templateType));
                    if(curPage.templateType==14||curPage.templateType==41){
                        flp = tempLayP1;
                        yHeight = yHeight+defaultHeight+20;
                    }
                    tempLay.addView(tv,flp);
                    container.addView(tempLay ,llp);
                    Log.d(TAG,"yHeight="+yHeight);
                    break;
                }

                case 2: {
                    FrameLayout tempLay= new FrameLayout(container.getContext());
                    WebView qv = new WebView(container.getContext());
                    tempLay.setPadding(10,10,10,10);
                    tempLay.setBackgroundResource(R.drawable.shape_course_page_item);
                    qv.loadDataWithBaseURL(null, HttpUtil.getHtmlImg(item.url),"text/html","utf-8",null);
                    tempLay.addView(qv, tempLayP);
                    container.addView(tempLay,llp);
                    break;
                }

                // Each question card rebinds the static question fields, so with several questions
                // on this page those fields end up on the last one.
                case 3: {
                    container.addView(createQLayout(item, container.getContext()), llp);
                    break;
                }
                case 4: {
                    FrameLayout tempLay= new FrameLayout(container.getContext());
                    String url, name;
                    url = item.url;
                    name = item.name;
                    // Sized as in the portrait path of createSVUI, but the controller's y adds
                    // yHeight, and its default y is 152 instead of 140. Playback starts at
                    // position 0. Each video item replaces the static reVideoView, and this path
                    // does not publish it to the activity.
                    reVideoView = new ReVideoView(container.getContext());
                    reVideoView.setPadding(0,0,20,0);
                    screenWidth=display.getWidth();
                    screenHeight=display.getHeight();
                    screenWidth = screenWidth-22;
                    screenHeight = (int)(screenWidth*0.75);
                    reVideoCon = new ReMediaController(container.getContext(),true,screenWidth,screenHeight);
                    reVideoCon.mVideoNameTv = new TextView(reVideoCon.getContext());
                    reVideoCon.setVideoName(name);
                    Log.d(TAG,"yHeight="+yHeight);
                    if(screenWidth==218){
                        reVideoCon.y = yHeight+72;
                        reVideoCon.x = -4;
                    }else if(screenWidth==298){
                        reVideoCon.y = yHeight+92;
                        reVideoCon.x = -1;
                    }else {
                        reVideoCon.y = yHeight+152;
                        reVideoCon.x = 4;
                    }
                    screenHeight = screenHeight-20;
                    reVideoView.setMediaController(reVideoCon);
                    tempLay.addView(reVideoView, tempLayP);
                    container.addView(tempLay ,llp);
                    reVideoView.measuredW = screenWidth;
                    reVideoView.measuredH = screenHeight;
                    Log.d(TAG,"width height:"+screenWidth+" "+screenHeight);
                    reVideoView.setVideoURI(Uri.parse(url));
                    reVideoView.seekTo(0);
                    reVideoView.start();
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    /**
     * Text-and-question page: type 1 items become text cards, type 3 items become question cards,
     * and other types are skipped. The 10 pixel top margin applies from the second list entry on,
     * even when the first entry was skipped.
     */
    public static void createTQUI(LinearLayout container,
                                  Page curPage, CUnitItemAty parentAty) {
        container.removeAllViews();
        mCUnitItemAty = parentAty;
        int topMargin=0;

        for (int i = 0; i < curPage.items.size(); i++) {
            Item item = curPage.items.get(i);
            if (i > 0) {
                topMargin = 10;
            }
            if (item.type == 1) {
                //文本
                LinearLayout.LayoutParams tvLLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                       LinearLayout.LayoutParams.WRAP_CONTENT);
                FrameLayout tempLay= new FrameLayout(container.getContext());
                FrameLayout.LayoutParams tempLayP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                tempLay.setPadding(10,10,10,10);
                // Both the card and its WebView get R.id.text_content_id, so a lookup by that id
                // from an ancestor meets the card before its WebView.
                tempLay.setId(R.id.text_content_id);
                tempLay.setBackgroundResource(R.drawable.shape_course_page_item);
                WebView tv = new WebView(container.getContext());
                tv.setId(R.id.text_content_id);
                tv.loadDataWithBaseURL(null, item.content,"text/html", "utf-8", null);
                tvLLP.topMargin = topMargin;
                tempLay.addView(tv, tempLayP);
                container.addView(tempLay,tvLLP);
            } else if (item.type == 3) {
                //出题
                LinearLayout.LayoutParams qlLLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                qlLLP.topMargin = topMargin;
                container.addView(createQLayout(item, container.getContext()), qlLLP);
            }
        }
    }

    /**
     * Text and video page. A type 3 item here is a video, not a question. It reuses the static
     * screenWidth left by an earlier video build.
     */
    public static void createTVUI(LinearLayout container, Page curPage) {
        container.removeAllViews();
        int topMargin=0;
        for (int i = 0; i < curPage.items.size(); i++) {
            Item item = curPage.items.get(i);

            if (i > 0) {
                topMargin = 10;
            }

            // Text items are built as in createTQUI.
            if (item.type == 1){
                //文本
                LinearLayout.LayoutParams tvLLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                FrameLayout tempLay= new FrameLayout(container.getContext());
                FrameLayout.LayoutParams tempLayP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                tempLay.setPadding(10, 10, 10, 10);
                tempLay.setId(R.id.text_content_id);
                tempLay.setBackgroundResource(R.drawable.shape_course_page_item);
                WebView tv = new WebView(container.getContext());
                tv.setId(R.id.text_content_id);
                tv.loadDataWithBaseURL(null, item.content,"text/html", "utf-8", null);
                tvLLP.topMargin = topMargin;
                tempLay.addView(tv, tempLayP);
                container.addView(tempLay,tvLLP);
            }else if (item.type == 3){
                //出题模版的视频
                String url, name;
                url = item.url;
                name = item.name;

                // Each video item takes 20 pixels off the shared width before the 4:3 height is
                // derived. After a portrait createSVUI on a 320-wide display the width left is
                // 298, giving 278 by 208. With no earlier video build the width is 0, giving -20
                // and -15.
                screenWidth = screenWidth-20;
                screenHeight = (int)(screenWidth*0.75);

                reVideoCon = new ReMediaController(container.getContext(),true,screenWidth,screenHeight);

                reVideoCon.mVideoNameTv = new TextView(reVideoCon.getContext());
                reVideoCon.setVideoName(name);
                // The 72 offset matches only a reduced width of exactly 220, that is, a shared
                // width of 240 on entry. Every other width uses 140, and x is not set here.
                if(screenWidth==220){
                    reVideoCon.y = 72;
                }else {
                    reVideoCon.y = 140;
                }
                // A new view is made here, since ViewGroup.addView throws IllegalStateException
                // for a view that is attached elsewhere.
                reVideoView = new ReVideoView(container.getContext());
                // A new view is created for each video item, so the static reVideoView ends on the
                // last one.
                reVideoView.setMediaController(reVideoCon);
                container.addView(reVideoView);
                reVideoView.measuredW = screenWidth;
                reVideoView.measuredH = screenHeight;
                Log.d(TAG,"width height:"+screenWidth+" "+screenHeight);
                reVideoView.setVideoURI(Uri.parse(url));
                // The video is set to position 0, but no start call follows, so this method does
                // not begin playback.
                reVideoView.seekTo(0);
            }
        }
    }

    /**
     * Image-and-question page: type 2 items become image WebViews without card background or
     * padding, type 3 items become question cards, and other types are skipped. Only question
     * cards receive the 10 pixel top margin.
     */
    public static void createPQUI(LinearLayout container, Page curPage,
                                  CUnitItemAty parentAty) {
        container.removeAllViews();
        mCUnitItemAty = parentAty;
        int topMargin=0;

        for (int i = 0; i < curPage.items.size(); i++) {
            Item item = curPage.items.get(i);
            if (i > 0) {
                topMargin = 10;
            }

            if (item.type == 2) {
                LinearLayout.LayoutParams imgLLP = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                WebView tempImage = new WebView(container.getContext());
                FrameLayout tempLay= new FrameLayout(container.getContext());
                FrameLayout.LayoutParams tempLayP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                tempImage.loadDataWithBaseURL(null, HttpUtil.getHtmlImg(item.url),
                        "text/html", "utf-8", null);
                tempLay.addView(tempImage, tempLayP);
                container.addView(tempLay,imgLLP);
            } else if (item.type == 3) {
                LinearLayout.LayoutParams qlLLP = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                qlLLP.topMargin = topMargin;
                container.addView(createQLayout(item, container.getContext()), qlLLP);
            }

        }
    }

    /**
     * Image-and-text page: type 2 items become padded image cards and type 1 items become text
     * cards, in list order. topMargin starts at 0 and nothing in the loop changes it, so the
     * blocks have no gap between them.
     */
    public static void createPTUI(LinearLayout container,
                                  Page curPage) {
        container.removeAllViews();
        int topMargin=0;

        for (int i = 0; i < curPage.items.size(); i++) {
            Item item = curPage.items.get(i);
            if (item.type == 2) {
                LinearLayout.LayoutParams imgRLP = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                WebView tempQuestion = new WebView(container.getContext());
                FrameLayout tempLay= new FrameLayout(container.getContext());
                FrameLayout.LayoutParams tempLayP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                tempLay.setPadding(10,10,10,10);
                tempLay.setId(R.id.text_content_id);
                tempLay.setBackgroundResource(R.drawable.shape_course_page_item);
                tempQuestion.loadDataWithBaseURL(null,  HttpUtil.getHtmlImg(item.url),
                        "text/html", "utf-8", null);
                tempLay.addView(tempQuestion, tempLayP);

                imgRLP.topMargin = topMargin;
                container.addView(tempLay, imgRLP);
            } else if (item.type == 1) {
                // Text cards here use a RelativeLayout without an id, unlike the image cards,
                // which carry R.id.text_content_id.
                RelativeLayout tempLay1 = new RelativeLayout(container.getContext());
                tempLay1.setPadding(10,10,10,10);
                tempLay1.setBackgroundResource(R.drawable.shape_course_page_item);

                WebView tv = new WebView(container.getContext());
                LinearLayout.LayoutParams tvRLP = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                tvRLP.topMargin = topMargin;
                tv.loadDataWithBaseURL(null, item.content,"text/html", "utf-8", null);
                tempLay1.addView(tv);
                container.addView(tempLay1, tvRLP);
            }
        }
    }

    /**
     * Builds one question card: a header bar with icon, type label and buttons, above a white body
     * that holds the title WebView followed by the inputs for the type. It rewrites qItem.content
     * for types 3 and 7, replaces qItem.stuAnswers with an empty list, and rebinds the static
     * qLayout and qbodyLay to the new card and body. itemType selects createQ_Single,
     * createQ_Multi, createQ_Subfill, createQ_Judge, createQ_Input, createQ_Match or
     * createQ_Classify2 for 1 to 7; other types get only the title.
     */
    private static RelativeLayout createQLayout(Item qItem,
                                                Context context) {
        //题目操作层
        qLayout = new RelativeLayout(context);
        qLayout.setBackgroundResource(R.drawable.shape_course_study_itembg);
        RelativeLayout qoperLay = new RelativeLayout(context);
        qoperLay.setId(QLAY_TYPE);

        ImageView imgV = new ImageView(context);
        imgV.setBackgroundResource(R.drawable.img_icon_01);
        imgV.setId(QLAY_TYPE_ICON);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_LEFT, QLAY_TYPE);
        // CENTER_VERTICAL is a yes-or-no rule, so RelativeLayout treats any non-zero subject as
        // true. Passing QLAY_TYPE here acts the same as RelativeLayout.TRUE.
        rlp.addRule(RelativeLayout.CENTER_VERTICAL, QLAY_TYPE);
        qoperLay.addView(imgV, rlp);
        //题目类型
        TextView qTypeTV = new TextView(context);
        qTypeTV.setTextColor(context.getResources().getColor(R.color.font_brown));
        qTypeTV.setTextSize(TS_Title);
        RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rlp1.leftMargin = 10;
        rlp1.addRule(RelativeLayout.RIGHT_OF, QLAY_TYPE_ICON);
        rlp1.addRule(RelativeLayout.CENTER_VERTICAL, QLAY_TYPE);
        qoperLay.addView(qTypeTV, rlp1);

        RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        qoperLay.setPadding(20,15,20,15);
        qLayout.addView(qoperLay, rlp2);
        //题目body
        qbodyLay = new LinearLayout(context);
        // The body starts with no background and gets white only after it is filled, just before
        // it is added to the card.
        qbodyLay.setBackgroundResource(0);
        qbodyLay.setOrientation(LinearLayout.VERTICAL);
        if(qItem.itemType==3){
            //填空题
            String content =  qItem.content;
            // The tag is looked for without regard to case, and the content keeps its own case.
            if(qItem.content.toLowerCase().contains("<input ")){
                // Each "<input ...>" tag is swapped for a numbered blank: three underscores,
                // serialNum[k], then three more underscores, where k counts tags from 0. The
                // numbers then line up with the labels createQ_Subfill puts on its fields.
                // Example: "A<input x>B<input y>C" splits into "A", "x>B" and "y>C" and becomes
                // "A___s0___B___s1___C", with s0 and s1 the first two serialNum entries.
                String inputKey = "___";
                String[] serialNum = context.getResources().getStringArray(R.array.serialNum);
                content ="";
                String[] strTemp= qItem.content.split("(?i)<input ");
                int iIndex = 0;
                // The piece before the first tag gets the first blank. Each later piece loses
                // everything up to its first '>', which is the rest of the tag. It then gets the
                // next blank unless it is the last piece, which holds the text after the final
                // tag. A piece without '>' gives indexOf -1, and substring(0) keeps it whole.
                // serialNum needs at least as many entries as there are tags.
                for(int j=0;j<strTemp.length;j++){
                    if(j==0){
                        strTemp[0] = strTemp[0]+inputKey+serialNum[0]+inputKey;
                    }else{
                        int len =0;
                        iIndex++;
                        len = strTemp[j].indexOf(">",0);
                        strTemp[j]=strTemp[j].substring(len+1);
                        if(j<strTemp.length-1){
                            strTemp[j]=strTemp[j]+inputKey+serialNum[j]+inputKey;
                        }
                    }
                    content=content+strTemp[j];
                }
            }
            // The content is written back into the item, so a later build of the same item finds
            // no "<input " and keeps the blanks as they are.
            qItem.content = content;
        }else if (qItem.itemType==7){
            //归类题
            String content =  qItem.content;
            // For type 7, an unordered list of the groups is appended, one line per group labelled
            // with serialLetter[i], followed by the instruction line tempS. The result is stored
            // back in the item, so a rebuild finds tempS present and skips the append.
            // serialLetter needs an entry per group.
            String tempS="<br/>然后点击“完成”按钮。";
            if(!content.contains(tempS)){
                String[] serialNum = context.getResources().getStringArray(R.array.serialLetter);
                for(int i=0;i<qItem.groups.size();i++){
                    if(i==0){
                        content =content+"<ul>";
                    }else{
                        content=content+"<br/>";
                    }
                    content =content+"<li style=\"font-weight:bold;\"><span style=\"font-size:16px;color:#ee33ee;\">"+serialNum[i]+"类="+qItem.groups.get(i).content+"</span></li>";
                }
                content =content+"</ul>";
                content =content+"<br/>然后点击“完成”按钮。";
            }
            qItem.content= content;
        }

        RelativeLayout.LayoutParams rlp3 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rlp3.bottomMargin = 20;

        // The title WebView renders the possibly rewritten content inside a padded frame that
        // becomes child 0 of the body. This is why the finish handlers start counting inputs at
        // index 1.
        WebView webViewTitle = new WebView(qbodyLay.getContext());
        webViewTitle.setId(Q_TITLE);
        webViewTitle.loadDataWithBaseURL(null, qItem.content, "text/html", "utf-8", null);
        webViewTitle.setPadding(20,20,20,20);

        FrameLayout frameLayout = new FrameLayout(qbodyLay.getContext());
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        frameLayout.setPadding(20,20,20,20);
        frameLayout.addView(webViewTitle, flp);

        qbodyLay.addView(frameLayout, rlp3);


        //添加题目具体内容
        qItem.stuAnswers = new ArrayList<Answer>();
        // The answers list was replaced with an empty one just above, so a rebuild drops earlier
        // picks. Each case sets the type label, adds the inputs, then adds the buttons. The
        // buttons must come after the inputs, because createReplayAnswerBtns counts the body's
        // children when it runs. Types outside 1 to 7 get no inputs and no buttons.
        switch (qItem.itemType) {
            case 1:
                qTypeTV.setText(R.string.qtype_ss);
                createQ_Single(qbodyLay, qItem);
                createReplayAnswerBtns(qoperLay, qbodyLay, qItem, null);
                break;
            case 2:
                qTypeTV.setText(R.string.qtype_ms);
                createQ_Multi(qbodyLay, qItem);
                createReplayAnswerBtns(qoperLay, qbodyLay, qItem, null);
                break;
            case 3:
                qTypeTV.setText(R.string.qtype_tk);
                createQ_Subfill(qbodyLay, qItem);
                createReplayAnswerBtns(qoperLay, qbodyLay, qItem, null);
                break;
            case 4:
                qTypeTV.setText(R.string.qtype_pd);
                createQ_Judge(qbodyLay, qItem);
                createReplayAnswerBtns(qoperLay, qbodyLay, qItem, null);
                break;
            case 5:
                qTypeTV.setText(R.string.qtype_sa);
                createQ_Input(qbodyLay, qItem);
                createReplayAnswerBtns(qoperLay, qbodyLay, qItem, null);
                break;
            case 6:
                qItem.stuAnswers = new ArrayList<Answer>();
                // The ButtonsView is made before createQ_Match because the option buttons built
                // there call its setButtons. The same view goes to createReplayAnswerBtns, so
                // replay and finish can reset it.
                ButtonsView answersView = new ButtonsView(qbodyLay.getContext(), qItem);
                // Its tag is the body, so that a pick shows this question's finish button.
                answersView.setTag(qbodyLay);
                qTypeTV.setText(R.string.qtype_pp);
                createQ_Match(qbodyLay, qbodyLay, qItem, answersView);
                createReplayAnswerBtns(qoperLay, qbodyLay, qItem, answersView);
                break;
            case 7:
                qTypeTV.setText(R.string.qtype_gl);
                createQ_Classify2(qbodyLay, qbodyLay, qItem);
                createReplayAnswerBtns(qoperLay, qbodyLay, qItem, null);
                break;
            default:
                break;
        }

        //添加题目body到题目显示层
        RelativeLayout.LayoutParams qbRLP = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The body is placed below the header bar, which it finds by the QLAY_TYPE id.
        qbRLP.addRule(RelativeLayout.BELOW, QLAY_TYPE);
        qbRLP.leftMargin = 1;
        qbRLP.rightMargin = 1;
        qbodyLay.setBackgroundResource(R.color.white);
        qLayout.addView(qbodyLay, qbRLP);

        return qLayout;
    }

    /**
     * Builds a hidden finish button on the right of the header bar. Its handler highlights options
     * tagged "true" once at least one answer is recorded, then asks for feedback. For types 1 and
     * 4 it looks at the radio buttons; for other types it looks at the body's children after the
     * title. The handler is attached only when the body has at least one child.
     */
    private static void createAnswerBtn(final RelativeLayout qoperLay,
                                        final LinearLayout qbodyLay, final Item qItem) {
        final Button answerBtn = new Button(qoperLay.getContext());
        answerBtn.setId(qTypeTVId);
        answerBtn.setTag(Integer.valueOf(qTypeTVId));
        answerBtn.setText(R.string.str_common_finish);
        answerBtn.setTextColor(Color.parseColor("#FFFFFF"));
        answerBtn.setTextSize(TS_QMINOPTION);

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, QLAY_TYPE);
        rlp.addRule(RelativeLayout.CENTER_VERTICAL, QLAY_TYPE);
        qoperLay.addView(answerBtn, rlp);
        answerBtn.setText(qoperLay.getContext().getString(R.string.str_common_finish));
        answerBtn.setBackgroundResource(R.drawable.dark_brown_button_bg);
        answerBtn.setTextColor(qoperLay.getContext().getResources().getColor(R.color.white));

        answerBtn.setVisibility(View.INVISIBLE);
        // Counted when the button is built. The handler uses this count for types other than 1 and
        // 4, and also for those types when the radio group has no options.
        final int childCount = qbodyLay.getChildCount();
        Log.d(TAG, "childCount: " + childCount);

        if (childCount >= 1) {
            final Animation tempAnim = AnimationUtils.loadAnimation(qbodyLay.getContext(),
                    R.anim.anim_answer);

            answerBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    ViewGroup parent = qbodyLay;
                    int count = 0;
                    if (qItem.itemType == 1 || qItem.itemType == 4) {
                        parent = (ViewGroup) qbodyLay.getChildAt(1);
                        count = parent.getChildCount();
                    }

                    if (count == 0) {
                        count = childCount;
                    }
                    for (int i = 1; i < count; i++) {
                        View temp = null;
                        if (qItem.itemType == 1 || qItem.itemType == 4) {
                            temp = parent.getChildAt(i - 1);
                        } else {
                            temp = qbodyLay.getChildAt(i);
                        }
                        Log.d(TAG, "temp.getTag(): " + temp.getTag()+"   "+(temp.getTag().equals("true")));
                        if (temp.getTag() != null && temp.getTag().equals("true")&&qItem.stuAnswers.size()>=1) {
                            temp.setBackgroundResource(R.drawable.answer_background);
                            temp.startAnimation(tempAnim);
                        }
                    }
                    getAnswerFeedback(qItem);
                }
            });
        }
    }

    /**
     * Adds a replay button and, for every type except 3 and 5, a finish button to the header bar,
     * and wires both. Replay drops the recorded answers, resets the body's inputs and hides
     * finish. Finish marks the correct options, flags the activity and sends the item for
     * feedback.
     */
    private static void createReplayAnswerBtns(final RelativeLayout qoperLay,
                                               final LinearLayout qbodyLay, final Item qItem, final ButtonsView answersView) {

            RelativeLayout.LayoutParams rlp =new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        final Button replayBtn = new Button(qoperLay.getContext());
        replayBtn.setText(R.string.str_common_replay);
        replayBtn.setTextColor(Color.parseColor("#FFFFFF"));
        replayBtn.setTextSize(TS_QMINOPTION);
        replayBtn.setText(qoperLay.getContext().getString(R.string.str_common_replay));
        replayBtn.setBackgroundResource(R.drawable.dark_brown_button_bg);
        replayBtn.setTextColor(qoperLay.getContext().getResources().getColor(R.color.white));
        // The replay button sits 100 pixels in from the right edge, leaving room for the finish
        // button aligned to that edge. On displays no larger than 240 by 320 the gap is 55.
        rlp.rightMargin =100;
        Display display = ((Activity) qbodyLay.getContext()).getWindowManager().getDefaultDisplay();
        if(display.getHeight()<=320&&display.getWidth()<=240){
            rlp.rightMargin=55;
        }
        // -1 is RelativeLayout.TRUE, which aligns the button to the parent's right edge.
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        rlp.addRule(RelativeLayout.CENTER_VERTICAL, QLAY_TYPE);
        qoperLay.addView(replayBtn, rlp);

        final Button answerBtn = new Button(qoperLay.getContext());
        answerBtn.setId(qTypeTVId);
        answerBtn.setTag(Integer.valueOf(qTypeTVId));
        answerBtn.setText(R.string.str_common_finish);
        answerBtn.setTextColor(Color.parseColor("#FFFFFF"));
        answerBtn.setTextSize(TS_QMINOPTION);

        RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, QLAY_TYPE);
        rlp1.addRule(RelativeLayout.CENTER_VERTICAL, QLAY_TYPE);
        rlp1.addRule(RelativeLayout.RIGHT_OF, replayBtn.getId());
        // For types 3 and 5 the finish button is built and wired but never added to the card.
        // setAnswerButtonVisible therefore finds no button for those cards, and finish is never
        // shown.
        if (qItem.itemType != 3 && qItem.itemType != 5) {
            qoperLay.addView(answerBtn, rlp1);
        }
        answerBtn.setText(qoperLay.getContext().getString(R.string.str_common_finish));
        answerBtn.setBackgroundResource(R.drawable.dark_brown_button_bg);
        answerBtn.setTextColor(qoperLay.getContext().getResources().getColor(R.color.white));

        // Stays hidden until setAnswerButtonVisible sees a recorded answer; replay hides it again.
        answerBtn.setVisibility(View.INVISIBLE);
        // Counted once here, after the body's inputs were added. The finish handler uses this
        // count, except for types 1 and 4, which count the radio options.
        final int childCount = qbodyLay.getChildCount();
        Log.d(TAG, "childCount: " + childCount);

        // One animation instance serves every view that this card's finish handler highlights.
        final Animation tempAnim = AnimationUtils.loadAnimation(qbodyLay.getContext(),
                R.anim.anim_answer);

        replayBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // A non-null list is swapped for a new empty one rather than cleared, so any other
                // holder of the old list keeps its entries.
                if (qItem.stuAnswers != null) {
                    qItem.stuAnswers = new ArrayList<Answer>();
                }
                // Types 1 to 5 share getView_Other, which clears radio groups, unchecks boxes,
                // restores option backgrounds and empties text fields. Type 6 clears the answer
                // view and resets both the option column and the answer panel. Type 7 restores the
                // classify buttons.
                switch (qItem.itemType) {
                    case 1:
                    case 4:
                        getView_Other(qbodyLay, tempAnim, qItem, "replay");
                        break;
                    case 2:
                        getView_Other(qbodyLay, tempAnim, qItem, "replay");
                        break;
                    case 3:
                    case 5:
                        getView_Other(qbodyLay, tempAnim, qItem, "replay");
                        break;
                    case 6:
                        if (answersView != null) {
                            answersView.setClear();
                            getView_PP(qbodyLay, tempAnim, qItem, "replay", "");
                            // The parent of answersView is the answer panel that createQ_Match
                            // built, so this pass also hides its correct-answer button.
                            getView_PP((View) answersView.getParent(), tempAnim, qItem, "replay", "");
                        }
                        break;
                    case 7:
                        getView_GL(qbodyLay, tempAnim, qItem, "replay");
                        break;
                    default:
                        break;
                }
                // The activity's static isPPFinished flag is shared by every card: replay clears
                // it and finish sets it, whatever the question type.
                CUnitItemAty.isPPFinished = false;
                answerBtn.setVisibility(View.INVISIBLE);
            }
        });

        answerBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                LinearLayout layout = qbodyLay;

                // count equals childCount, the body's child count when the buttons were built: the
                // title frame at index 0 plus the inputs. For type 2 with 4 answers that is 5, so
                // i runs from 1 to 4 over the four checkboxes.
                int count = 0;
                if (count == 0) {
                    count = childCount;
                }

                switch (qItem.itemType) {
                    case 1:
                    case 4:
                        // For types 1 and 4, child 1 of the body is the RadioGroup. count is its
                        // option count plus 1, so i - 1 walks options 0 to n - 1. Each option's
                        // tag is its answer value; options tagged "true" get the highlight
                        // background and animation once at least one answer is recorded.
                        ViewGroup parent = (ViewGroup) qbodyLay.getChildAt(1);
                        count = parent.getChildCount() + 1;

                        for (int i = 1; i < count; i++) {
                            View temp = parent.getChildAt(i - 1);
                            if (temp.getTag() != null && temp.getTag().equals("true")&&qItem.stuAnswers.size()>=1) {
                                temp.setBackgroundResource(R.drawable.answer_background);
                                temp.startAnimation(tempAnim);
                            }
                        }
                        break;
                    case 2:
                        for (int i = 1; i < count; i++) {
                            View temp = qbodyLay.getChildAt(i);

                            if (temp.getTag() != null && temp.getTag().equals("true")&&qItem.stuAnswers.size()>=1) {
                                temp.setBackgroundResource(R.drawable.answer_background);
                                temp.startAnimation(tempAnim);
                            }
                        }
                        break;
                    case 6:
                        if (answersView != null) {
                            // Type 6: the answer view shows the results. The getView_PP passes
                            // then disable the tagged option buttons and show the correct-answer
                            // button labelled with str_study_btn_correct.
                            answersView.setResultButtons();
                            getView_PP(qbodyLay, tempAnim, qItem, "finish", "");
                            getView_PP((View) answersView.getParent(), tempAnim, qItem, "finish", "");
                        }
                        break;
                    case 7:
                        getView_GL(qbodyLay, tempAnim, qItem, "finish");
                        break;
                    default:
                        break;
                }
                CUnitItemAty.isPPFinished = true;
                // Feedback goes out only when at least one answer is recorded and an activity was
                // set.
                getAnswerFeedback(qItem);
            }
        });

    }

    /**
     * Recursive pass over a type 7 body. Replay re-enables every tagged button and returns each
     * selector (tag "btnOption") to its unselected image with an animation. For the A and B
     * buttons, replay zeroes their margins and turns an "on" image back to "off". Any other sType
     * runs the finish pass: buttons are disabled and each selector is given a result image.
     */
    private static void getView_GL(View v, Animation tempAnim, Item qItem, String sType) {
        if (sType.equals("replay")) {
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    View vv = ((ViewGroup) v).getChildAt(i);

                    if (vv instanceof ViewGroup) {
                        getView_GL(vv, tempAnim, qItem, sType);
                    } else if (vv.getTag() != null) {
                        if (vv instanceof Button) {
                            vv.setClickable(true);
                            if (vv.getTag().toString().equals("btnOption")) {
                                vv.setBackgroundResource(R.drawable.img_study_gl_btn_select);
                                vv.startAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.anim_answer));
                            } else {
                                FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) vv.getLayoutParams();
                                p.rightMargin = 0;

                                p.topMargin = 0;
                                vv.setLayoutParams(p);
                                // The image a button shows is found by comparing ConstantState
                                // objects. Drawables loaded from the same resource share one, so
                                // equality means the button shows that resource.
                                if ((vv.getBackground().getCurrent().getConstantState() == ((vv.getResources().getDrawable(R.drawable.img_study_gl_btn_a_on))).getConstantState())) {
                                    vv.setBackgroundResource(R.drawable.img_study_gl_btn_a_off);
                                }if ((vv.getBackground().getCurrent().getConstantState() == ((vv.getResources().getDrawable(R.drawable.img_study_gl_btn_b_on))).getConstantState())) {
                                    vv.setBackgroundResource(R.drawable.img_study_gl_btn_b_off);
                                }
                            }
                        }
                    }
                }
            }
        } else {
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    View vv = ((ViewGroup) v).getChildAt(i);
                    if (vv instanceof ViewGroup) {
                        getView_GL(vv, tempAnim, qItem, sType);
                    } else if (vv.getTag() != null) {
                        if (vv instanceof Button && vv.getTag()!=null) {
                            vv.setClickable(false);
                            if (vv.getTag().toString().equals("btnOption")) {
                                // isNotSelectedPress ends true once the selector's look is
                                // settled. A selector still showing the unselected image is left
                                // alone. Otherwise its sibling A and B buttons are scanned; the
                                // one whose image matches the selector's is the student's pick,
                                // since picking copies a_on or b_on onto the selector.
                                boolean isNotSelectedPress = false;
                                if (vv.getBackground().getCurrent().getConstantState() == ((vv.getResources().getDrawable(R.drawable.img_study_gl_btn_select))).getConstantState()) {
                                    isNotSelectedPress = true;
                                    Log.d(TAG,"true");
                                }else {
                                    for(int n=0;n< ((ViewGroup)vv.getParent()).getChildCount();n++){
                                        View vChild=((ViewGroup)vv.getParent()).getChildAt(n);
                                        if(vChild instanceof Button){
                                            if(!(vChild.getTag().toString()).equals("btnOption")){
                                                if(vChild.getBackground().getCurrent().getConstantState() == vv.getBackground().getCurrent().getConstantState()){
                                                    // A tag such as "g2_" splits into one part, because
                                                    // split drops the trailing empty string, and marks a
                                                    // wrong pick: the selector turns to that letter's
                                                    // off image. A tag such as "g2_g2" has two parts and
                                                    // marks the right group, so the selector keeps its
                                                    // on image. Both cases animate.
                                                    if(vChild.getTag().toString().contains("_")){
                                                        if (vChild.getTag().toString().split("_").length < 2) {
                                                            if (vChild.getBackground().getCurrent().getConstantState() == ((vv.getResources().getDrawable(R.drawable.img_study_gl_btn_a_on))).getConstantState()) {
                                                                vv.setBackgroundResource(R.drawable.img_study_gl_btn_a_off);
                                                            }else
                                                                vv.setBackgroundResource(R.drawable.img_study_gl_btn_b_off);
                                                        }
                                                        vv.startAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.anim_answer));
                                                    }
                                                    isNotSelectedPress = true;
                                                    Log.d(TAG,"true");
                                                }else if (vv.getBackground().getCurrent().getConstantState() == ((vv.getResources().getDrawable(R.drawable.img_study_gl_btn_selected_press))).getConstantState()){
                                                    if ((vChild.getBackground().getCurrent().getConstantState() == ((vv.getResources().getDrawable(R.drawable.img_study_gl_btn_a_on))).getConstantState())||(vChild.getBackground().getCurrent().getConstantState() == ((vv.getResources().getDrawable(R.drawable.img_study_gl_btn_b_on))).getConstantState())){
                                                        if(vChild.getTag().toString().contains("_")){
                                                            if (vChild.getTag().toString().split("_").length >= 2) {
                                                                vv.setBackgroundDrawable(vChild.getBackground());
                                                            }else{
                                                                if (vChild.getBackground().getCurrent().getConstantState() == ((vv.getResources().getDrawable(R.drawable.img_study_gl_btn_a_on))).getConstantState()) {
                                                                    vv.setBackgroundResource(R.drawable.img_study_gl_btn_a_off);
                                                                }else
                                                                    vv.setBackgroundResource(R.drawable.img_study_gl_btn_b_off);
                                                            }
                                                            vv.startAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.anim_answer));
                                                        }
                                                        isNotSelectedPress = true;
                                                        Log.d(TAG,"true");
                                                    }
                                                }
                                            }
                                        }
                                    }

                                }
                                // A pressed selector with no pick found drops back to the
                                // unselected image.
                                if(!isNotSelectedPress){
                                    if(vv.getBackground().getCurrent().getConstantState() == ((vv.getResources().getDrawable(R.drawable.img_study_gl_btn_selected_press))).getConstantState()) {
                                        vv.setBackgroundResource(R.drawable.img_study_gl_btn_select);
                                        Log.d(TAG,"false");
                                    }
                                }
                            } else {
                                // A and B buttons get zero margins, so they rest back under the
                                // selector.
                                FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) vv.getLayoutParams();
                                p.rightMargin = 0;
                                p.topMargin = 0;
                                vv.setLayoutParams(p);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Recursive pass over a type 6 option column or answer panel. On replay, option frames whose
     * WebView carries a tag get their default background back. Tagged buttons end clickable on
     * replay and not clickable on finish. The correct-answer button is hidden on replay and shown
     * on finish. A non-empty tempAnswerId limits the frame reset to the option whose tag, after
     * its two-character side prefix, equals it.
     */
    private static void getView_PP(View v, Animation tempAnim, Item qItem, String sType, String tempAnswerId) {

        // A null animation is loaded from the static body's context. setSelectedOption passes
        // null, so a question must have been built first.
        if (tempAnim == null) {
            tempAnim = AnimationUtils.loadAnimation(qbodyLay.getContext(),
                    R.anim.anim_answer);

        }
        if (v instanceof ViewGroup && sType.equals("replay")) {
            if(v instanceof FrameLayout){
                if((((ViewGroup) v).getChildAt(0) instanceof WebView)&&(((ViewGroup) v).getChildAt(0).getTag()!=null)){
                    if(tempAnswerId!=null&&!"".equals(tempAnswerId)){
                        // Tags look like "1_17" or "2_17". substring(2) drops the side prefix and
                        // leaves the answer id, here "17".
                        if((((ViewGroup) v).getChildAt(0).getTag().toString().substring(2)).equals(tempAnswerId)){
                            v.setBackgroundResource(R.drawable.answer_background_pp_option_default);
                        }
                    }else{
                        v.setBackgroundResource(R.drawable.answer_background_pp_option_default);
                    }

                }
            }
        }
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View vv = ((ViewGroup) v).getChildAt(i);
            if (vv instanceof ViewGroup) {
                getView_PP(vv, tempAnim, qItem, sType, tempAnswerId);
            } else if (vv instanceof Button) {
                if(vv.getTag()!=null){
                    // For replay and finish, the sType check just below overrides this clickable
                    // setting, whatever tempAnswerId holds.
                    if(tempAnswerId!=null&&!"".equals(tempAnswerId)){
                        if((vv.getTag().toString().substring(2)).equals(tempAnswerId)){
                            vv.setClickable(true);
                        }
                    }else{
                        vv.setClickable(true);
                    }
                    if (sType.equals("replay")) {
                        vv.setClickable(true);
                    } else if (sType.equals("finish")) {
                        vv.setClickable(false);
                    }
                }
                if (sType.equals("replay")) {
                    if (vv.getId() == Q_ANSWER_BUTTON) {
                        vv.setVisibility(View.INVISIBLE);
                    }
                } else if (sType.equals("finish")) {
                    if (vv.getId() == Q_ANSWER_BUTTON) {
                        vv.setVisibility(View.VISIBLE);
                        ((Button) vv).setText(R.string.str_study_btn_correct);
                    }
                }
            }
        }
    }

    /**
     * Replay pass for types 1 to 5. Radio groups are cleared before their buttons are visited, and
     * radio buttons and checkboxes get the default background back. Checkboxes are unchecked and
     * text fields emptied. Any other sType leaves the views unchanged.
     */
    private static void getView_Other(View v, Animation tempAnim, Item qItem, String sType) {
        if (v instanceof ViewGroup) {
            if (sType.equals("replay")) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    View vv = ((ViewGroup) v).getChildAt(i);

                    if (vv instanceof ViewGroup) {
                        if (vv instanceof RadioGroup) {
                            ((RadioGroup) vv).clearCheck();
                        }
                        getView_Other(vv, tempAnim, qItem, sType);
                    } else if (vv instanceof RadioButton) {
                        vv.setBackgroundResource(R.drawable.answer_background_default);
                    } else if (vv instanceof CheckBox) {
                        ((CheckBox) vv).setChecked(false);
                        vv.setBackgroundResource(R.drawable.answer_background_default);
                    } else if (vv instanceof EditText) {
                        ((EditText) vv).setText("");
                    }

                }
            }
        }
    }

    /**
     * Undoes given match picks on the latest card. For each non-null id, a replay pass over the
     * static body resets the option frame with that answer id to its default look. Then the first
     * recorded answer with that answerId is removed. Null entries in the array are skipped.
     */
    public static void setSelectedOption(Item qItem, String[] selectedAnswers) {
        for (String str : selectedAnswers) {
            if(str!=null)
            getView_PP(qbodyLay, null, qItem, "replay", str);
        }
        if (qItem.stuAnswers != null) {
            for (String str : selectedAnswers) {
                if(str!=null) {
                    for (Answer answer : qItem.stuAnswers) {
                        // Leaving the loop right after remove stops the for-each iterator from
                        // advancing over a changed list, which would throw
                        // ConcurrentModificationException.
                        if (answer.answerId.equals(str)) {
                            qItem.stuAnswers.remove(answer);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Free-text question: one multi-line field, 150 pixels tall, with its text starting at the
     * top. Nothing here reads its text into stuAnswers; replay empties it through getView_Other.
     */
    public static void createQ_Input(final LinearLayout qbodyLay,
                                     final Item qItem) {
        EditText etBodyInput = new EditText(qbodyLay.getContext());
        etBodyInput.setSingleLine(false);
        etBodyInput.setHeight(150);
        etBodyInput.setGravity(Gravity.TOP);
        etBodyInput.setBackgroundResource(R.drawable.et_bg);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(40, 0, 40, 20);
        qbodyLay.addView(etBodyInput, lp);
    }

    /**
     * One checkbox per answer, in list order. Its id is the answer's integer id, which lets the
     * click handler find the answer. Its tag is the answer's value, which the finish handler
     * compares with "true".
     */
    public static void createQ_Multi(final LinearLayout qbodyLay,
                                     final Item qItem) {
        int i = 0;
        for (final Answer choice : qItem.answers) {
            CheckBox checkChoice = new CheckBox(qbodyLay.getContext());
            checkChoice.setText(HttpUtil.stripHtmlTags(choice.content));
            checkChoice.setId(choice.getIntegerId());
            checkChoice.setTag(choice.value);
            checkChoice.setTextColor(qbodyLay.getResources().getColor(
                    R.color.font_brown));
            checkChoice.setTextSize(TS_QOPTION);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The left margin is twice the right one, indenting the options under the title.
            lp.setMargins(20 * 2, 0, 20, 0);

            qbodyLay.addView(checkChoice, lp);
            i++;
            //添加选择事件
            checkChoice.setOnClickListener(new OnClickListener() {
                // A click builds a fresh Answer that copies the id fields and value. Checking adds
                // it unless an entry with the same answerId, ignoring case, is already there.
                // Unchecking removes the first such entry. The finish button is then shown or
                // hidden by the list size.
                public void onClick(View v) {
                    for (Answer answer : qItem.answers) {
                        if (answer.getIntegerId() == v.getId()) {
                            Answer userAnswer = new Answer();
                            userAnswer.answerId = answer.answerId;
                            userAnswer.setId(answer.getId());
                            userAnswer.value = answer.value;

                            boolean flag = ((CheckBox) v).isChecked();
                            if (flag) {
                                boolean isExist = false;
                                for (Answer ans : qItem.stuAnswers) {
                                    if (ans.answerId.equalsIgnoreCase(userAnswer.answerId)) {
                                        isExist = true;
                                        break;
                                    }
                                }
                                if (!isExist) {
                                    qItem.stuAnswers.add(userAnswer);
                                    // The break after adding ends the scan over the item's
                                    // answers.
                                    break;
                                }
                            } else {
                                for (Answer ans : qItem.stuAnswers) {
                                    if (ans.answerId.equalsIgnoreCase(userAnswer.answerId)) {
                                        // Break right after remove, for the same iterator reason
                                        // as in setSelectedOption.
                                        qItem.stuAnswers.remove(ans);
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    setAnswerButtonVisible(qbodyLay, qItem);
                }
            });
        }
    }

    /**
     * One radio button per answer in a vertical RadioGroup. HTML is stripped from each label, the
     * id is the answer's integer id and the tag is its value. A checked click keeps the list at
     * one entry: the earlier pick is removed, and the clicked Answer itself, not a copy, is added.
     */
    private static void createQ_Single(final LinearLayout qbodyLay,
                                       final Item qItem) {
        int i = 0;
        RadioGroup gp1 = new RadioGroup(qbodyLay.getContext());
        gp1.setId(RG_GORUP1);
        gp1.setOrientation(RadioGroup.VERTICAL);

        for (Answer answer : qItem.answers) {
            RadioButton radioChoice = new RadioButton(qbodyLay.getContext());
            radioChoice.setText(HttpUtil.stripHtmlTags(answer.content));
            radioChoice.setId(answer.getIntegerId());
            radioChoice.setTag(answer.value);
            radioChoice.setTextColor(qbodyLay.getResources().getColor(
                    R.color.font_brown));
            radioChoice.setTextSize(TS_QOPTION);
            radioChoice.setButtonDrawable(R.drawable.radiobutton);
            radioChoice.setBackgroundResource(R.drawable.answer_background_default);

            //添加选择事件
            radioChoice.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    boolean flag = ((RadioButton) v).isChecked();
                    if (flag) {
                        for (Answer answer : qItem.answers) {
                            if (answer.getIntegerId() == v.getId()) {
                                // The list holds at most one entry here, since it starts empty and
                                // every click removes before adding, so this loop removes that
                                // entry.
                                for(int j=0;j<qItem.stuAnswers.size();j++) {
                                    qItem.stuAnswers.remove(j); //去除选项
                                }
                                qItem.stuAnswers.add(answer);
                                break;
                            }
                        }
                        // The finish button is updated. State saving is then turned off on the
                        // clicked button, so a restored activity does not bring its checked state
                        // back.
                        setAnswerButtonVisible(qbodyLay, qItem);
                        ((RadioButton) v).setSaveEnabled(false);
                    } else {
                        ((RadioButton) v).setChecked(false);
                    }
                }
            });

            RadioGroup.LayoutParams glp = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.FILL_PARENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT);
            glp.setMargins(20,20,20,20);
            gp1.addView(radioChoice,glp);
            i++;
        }

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(20, 0, 20, 0);
        qbodyLay.addView(gp1, lp);
    }

    /**
     * One numbered row per answer. The label serialNum[i] matches the blanks that createQLayout
     * wrote into the title, and a single-line field 165 pixels wide has the answer's integer id.
     * With no answers, only the title remains. serialNum needs an entry per answer. No listener is
     * attached, so nothing here records answers.
     */
    public static void createQ_Subfill(final LinearLayout qbodyLay,
                                       final Item qItem) {
        int i = 0;
        String[] serialNum = qbodyLay.getResources().getStringArray(
                R.array.serialNum);
        //填空题
        if (qItem.answers.size() > 0) {
            LinearLayout layoutBody = new LinearLayout(qbodyLay.getContext());
            layoutBody.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(20, 0, 20, 20);
            qbodyLay.addView(layoutBody, lp);

            for (Answer answer : qItem.answers) {
                LinearLayout layout = new LinearLayout(qbodyLay.getContext());
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setPadding(0, 5, 0, 5);
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp1.setMargins(20, 0, 2, 5);
                layoutBody.addView(layout, lp1);

                TextView sn = new TextView(qbodyLay.getContext());
                sn.setText(serialNum[i]+" ");
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp2.setMargins(10, 5, 2, 5);
                layout.addView(sn, lp2);

                EditText etBodyInput = new EditText(qbodyLay.getContext());
                etBodyInput.setSingleLine(true);
                etBodyInput.setId(answer.getIntegerId());
                etBodyInput.setSingleLine(true);
                etBodyInput.setBackgroundResource(R.drawable.et_bg);
                LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(165,LinearLayout.LayoutParams.WRAP_CONTENT);
                lp3.setMargins(20, 5, 20, 5);
                layout.addView(etBodyInput, lp3);

                i++;
            }
        }
    }

    /**
     * Answers sit side by side in a horizontal RadioGroup. Labels keep their raw content, unlike
     * createQ_Single, which strips HTML. Clicks are handled as in createQ_Single, except that
     * state saving is not turned off.
     */
    public static void createQ_Judge(final LinearLayout qbodyLay,
                                     final Item qItem) {
        int i = 0;
        RadioGroup gp1 = new RadioGroup(qbodyLay.getContext());
        gp1.setId(RG_GORUP1);
        gp1.setOrientation(RadioGroup.HORIZONTAL);
        gp1.setPadding(0, 0, 10, 20);

        for (Answer answer : qItem.answers) {
            RadioButton radioChoice = new RadioButton(qbodyLay.getContext());
            radioChoice.setText(answer.content);
            radioChoice.setId(answer.getIntegerId());
            radioChoice.setTag(answer.value);
            radioChoice.setTextColor(qbodyLay.getResources().getColor(
                    R.color.font_brown));
            radioChoice.setTextSize(TS_QOPTION);
            radioChoice.setButtonDrawable(R.drawable.radiobutton);
            radioChoice.setBackgroundResource(R.drawable.answer_background_default);

            RadioGroup.LayoutParams glp = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT);
            // Displays at least 800 high and 480 wide space the options with margins; smaller ones
            // pad the button instead.
            Display display=((Activity)qbodyLay.getContext()).getWindowManager().getDefaultDisplay();
            if(display.getHeight()>=800&&display.getWidth()>=480){
                glp.setMargins(30, 0, 20, 0);
            }else{
                radioChoice.setPadding(20,0,10,0);
            }
            glp.gravity = Gravity.CENTER_HORIZONTAL;
            gp1.addView(radioChoice, glp);
            i++;

            radioChoice.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    boolean flag = ((RadioButton) v).isChecked();
                    if (flag) {
                        for (Answer answer : qItem.answers) {
                            if (answer.getIntegerId() == v.getId()) {
                                for(int j=0;j<qItem.stuAnswers.size();j++) {
                                    qItem.stuAnswers.remove(j); //去除选项
                                }
                                qItem.stuAnswers.add(answer);
                                break;
                            }
                        }
                        setAnswerButtonVisible(qbodyLay, qItem);
                    } else {
                        ((RadioButton) v).setChecked(false);
                    }
                }
            });
        }

        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llp.setMargins(20, 0, 20, 0);
        qbodyLay.addView(gp1, llp);
    }

    /**
     * Match question. Options are grouped by qItem.groups, and each becomes a row with a labelled
     * button above a WebView of its content. The first half of the rows, in build order, form side
     * 1 and the rest form side 2. The static layoutAnswers is rebuilt as the answer panel holding
     * a title, answersView and a correct-answer toggle. qbodyLayF is the body used to find the
     * finish button.
     */
    public static void createQ_Match(LinearLayout qbodyLay,LinearLayout qbodyLayF,
                                     final Item qItem,ButtonsView answersView) {
        int length = qItem.answers.size();
        String[] serialNum = qbodyLay.getContext().getResources().getStringArray(R.array.serialNum);
        String[] serialLetter = qbodyLay.getContext().getResources().getStringArray(R.array.serialLetter);
        String[] serial = new String[length];
        // Labels: the first length/2 positions take serialNum and the rest take serialLetter from
        // index 0. With 6 answers, positions 0 to 2 get serialNum[0..2] and 3 to 5 get
        // serialLetter[0..2]; with 5 answers, 2 get numbers and 3 get letters. A position is the
        // row's build order, not the answer's list index.
        for(int i=0; i<length; i++) {
            if(i<length/2) {
                serial[i] = serialNum[i];
            }else {
                serial[i] = serialLetter[i-(length/2)];
            }
        }
        final Animation finishAnim = AnimationUtils.loadAnimation(qbodyLay.getContext(),
                R.anim.anim_answer);

        qbodyLay.setOrientation(LinearLayout.VERTICAL);
        LinearLayout linearLayoutContent = new LinearLayout(qbodyLay.getContext());
        linearLayoutContent.setOrientation(LinearLayout.VERTICAL);
        int i = 0;
        layoutAnswers = new RelativeLayout(qbodyLay.getContext());
        layoutAnswers.setBackgroundResource(R.drawable.shape_study_gg_window_bg);

        // Rows are built group by group, so an answer whose groupId matches no group gets no row
        // and does not advance i.
        for (Group group : qItem.groups) {
            for (Answer answer : qItem.answers) {
                if (answer.groupId.equals(group.getId())) {
                    final RelativeLayout relativeLayoutOption = new RelativeLayout(qbodyLay.getContext());
                    final Button btnOption = new Button(qbodyLay.getContext());
                    btnOption.setId(answer.getIntegerId());
                    btnOption.setText(serial[i]);
                    // Side 1 buttons are tagged "1_" plus the answer id and are clickable and
                    // bold. Side 2 buttons are tagged "2_" plus the id and start not clickable
                    // until a getView_PP replay pass enables them.
                    if(i<(length/2)){
                        btnOption.setClickable(true);
                        btnOption.setTag("1_"+answer.answerId);
                        btnOption.setBackgroundResource(R.drawable.img_study_pp_l_2);
                        TextPaint tp = btnOption.getPaint();
                        tp.setFakeBoldText(true);
                    }else {
                        btnOption.setClickable(false);
                        btnOption.setTag("2_"+answer.answerId);
                        btnOption.setBackgroundResource(R.drawable.img_study_pp_l_1);
                    }
                    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                    rlp.setMargins(10,8,100,0);
                    rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
                    relativeLayoutOption.addView(btnOption, rlp);
                    btnOption.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            // A click pairs picks across the two sides. The tag's first character
                            // names the side and the rest is the answer id. A tag that is already
                            // recorded ends the click at once.
                            String bTag = ((Button) v).getTag().toString();
                            // Two levels up from the button is linearLayoutContent, whose children
                            // are the option rows. Child 0 of each row is its button and child 1
                            // is its framed WebView.
                            View parent0 = (View) (v.getParent().getParent());
                            if(qItem.stuAnswers!=null){
                                for (Answer answer : qItem.stuAnswers) {
                                    if (answer.content.equals(bTag)) {
                                        return;
                                    }
                                }
                            }

                            Answer userAnswer = new Answer();
                            userAnswer.content = bTag;
                            userAnswer.answerId = bTag.substring(2);
                            // For each row, the recorded list is scanned. A pending entry (value
                            // null) from the clicked side is dropped, keeping only the newest pick
                            // on that side. A pending entry from the other side gets paired: its
                            // value is set to the clicked id, and the new answer's value to its
                            // id. The scan repeats for every row, but a paired entry no longer
                            // counts as pending.
                            for (int i = 0; i < ((ViewGroup) parent0).getChildCount(); i++) {
                                View viewBtn =((ViewGroup)( (ViewGroup) parent0).getChildAt(i)).getChildAt(0);
                                View viewForm =((ViewGroup)( (ViewGroup) parent0).getChildAt(i)).getChildAt(1);
                                if (viewBtn instanceof Button) {
                                    if (viewBtn.getTag()!=null) {
                                        String info = viewBtn.getTag().toString();

                                        // Example: picking "1_a" with nothing recorded adds
                                        // {content "1_a", answerId "a", value null}. Picking "2_x"
                                        // next finds "1_a" pending and sets its value to "x". The
                                        // new entry gets value "a", the "1_a" button is disabled,
                                        // and {content "2_x", answerId "x", value "a"} is added.
                                        if (bTag.startsWith("1")) {
                                            if(qItem.stuAnswers!=null){
                                                for (Answer answer : qItem.stuAnswers) {
                                                    if (answer.content.startsWith("1")) {
                                                        if(answer.value==null){
                                                            qItem.stuAnswers.remove(answer);
                                                            break;
                                                        }
                                                    } else {
                                                        if(answer.value==null){
                                                            answer.value =bTag.substring(2);
                                                            userAnswer.value = answer.answerId;
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            if(qItem.stuAnswers!=null){
                                                for (Answer answer : qItem.stuAnswers) {
                                                    if (answer.content.startsWith("2")) {
                                                        if(answer.value==null){
                                                            qItem.stuAnswers.remove(answer);
                                                            break;
                                                        }
                                                    } else {
                                                        if(answer.value==null){
                                                            answer.value =bTag.substring(2);
                                                            userAnswer.value = answer.answerId;
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        // A row whose button's tag already has a paired entry is
                                        // made not clickable, so a paired option cannot be picked
                                        // again until replay.
                                        if(qItem.stuAnswers!=null){
                                            for (Answer ans : qItem.stuAnswers) {
                                                if (ans.content.equals(info) && ans.value!=null && !ans.value.equals("")) {
                                                    ((Button) viewBtn).setClickable(false);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                // The frame of the clicked option, and the frame of every paired
                                // option, gets the selected background; the others get the default
                                // one. Frames are matched through their WebView's tag, which
                                // equals the button's tag.
                                if(viewForm instanceof FrameLayout){
                                    if((((ViewGroup) viewForm).getChildAt(0) instanceof WebView)){
                                        if(((ViewGroup) viewForm).getChildAt(0).getTag().equals(bTag)){
                                            viewForm.setBackgroundResource(R.drawable.answer_background_pp_option_selected);
                                        }else{
                                            String str =((ViewGroup) viewForm).getChildAt(0).getTag().toString().substring(2);
                                            viewForm.setBackgroundResource(R.drawable.answer_background_pp_option_default);
                                            for (Answer ans : qItem.stuAnswers) {
                                                if(ans.answerId.equals(str)){
                                                    if(ans.value!=null&&!ans.value.equals("")){
                                                        viewForm.setBackgroundResource(R.drawable.answer_background_pp_option_selected);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            if(qItem.stuAnswers==null){
                                qItem.stuAnswers=new ArrayList<Answer>();
                            }

                            for (int i=0;i<qItem.stuAnswers.size();i++) {
                                if(qItem.stuAnswers.get(i).content.equals(userAnswer.content))
                                {
                                    qItem.stuAnswers.remove(i);
                                    break;
                                }
                            }

                            qItem.stuAnswers.add(userAnswer);

                            // answersView is told which answer id was picked, the button animates,
                            // and the finish button is updated through the body qbodyLayF.
                            answersView.setButtons( bTag.substring(2));
                            v.startAnimation(finishAnim);
                            setAnswerButtonVisible(qbodyLayF, qItem);
                        }
                    });
                    RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    WebView viewOption = new WebView(qbodyLay.getContext());
                    viewOption.loadDataWithBaseURL(null, answer.content, "text/html", "utf-8", null);
                    // The WebView takes its button's tag, which is how the click handler and
                    // getView_PP find the frame that belongs to a button.
                    viewOption.setTag(btnOption.getTag());
                    FrameLayout tempFlay= new FrameLayout(qbodyLay.getContext());
                    tempFlay.setPadding(15,15,15,15);
                    tempFlay.setBackgroundResource(R.drawable.answer_background_pp_option_default);
                    tempFlay.addView(viewOption, rlp1);

                    rlp1.addRule(RelativeLayout.BELOW,btnOption.getId());
                    rlp1.setMargins(5,0,5,5);
                    relativeLayoutOption.addView(tempFlay, rlp1);
                    relativeLayoutOption.setBackgroundColor(relativeLayoutOption.getContext().getResources().getColor(R.color.color_answer_gray_bg));

                    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
                    llp.setMargins(5,0,100,0);

                    linearLayoutContent.addView(relativeLayoutOption,llp);
                    i++;
                }
            }
        }
        qbodyLay.addView(linearLayoutContent);

        TextView txvAnswersTitle = new TextView(qbodyLay.getContext());
        txvAnswersTitle.setId(Q_ANSWER_TITLE);
        txvAnswersTitle.setText(qbodyLay.getContext().getResources()
                .getString(R.string.str_study_answer_info));
        txvAnswersTitle.setTextSize(TS_QMINOPTION);
        txvAnswersTitle.setBackgroundResource(R.drawable.img_study_pp_r_top);
        txvAnswersTitle.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        layoutAnswers.addView(txvAnswersTitle, rlp);

        // The panel's answer area is 180 pixels tall. On displays no larger than 240 by 320 it is
        // half the answer count times answersView.unit, using integer division: 6 answers give 3
        // units and 5 answers give 2.
        int layout_height =180;
        Display display=((Activity)qbodyLay.getContext()).getWindowManager().getDefaultDisplay();
        if(display.getHeight()<=320&&display.getWidth()<=240){
            layout_height=(qItem.answers.size()/2)*answersView.unit;
        }
        RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, layout_height);
        rlp1.addRule(RelativeLayout.BELOW, Q_ANSWER_TITLE);
        rlp1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        rlp1.setMargins(3, 5, 3, 0);
        answersView.setId(Q_ANSWER_VIEW);
        layoutAnswers.addView(answersView,rlp1);

        RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp2.setMargins(10, 0, 0, 10);
        rlp2.addRule(RelativeLayout.BELOW, Q_ANSWER_VIEW);
        rlp2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        final Button btnCorrectAnswer = new Button(qbodyLay.getContext());
        btnCorrectAnswer.setId(Q_ANSWER_BUTTON);
        btnCorrectAnswer.setText(R.string.str_study_btn_correct);
        btnCorrectAnswer.setTextSize(TS_QMINOPTION);
        btnCorrectAnswer.setTextColor(qbodyLay.getContext().getResources().getColor(R.color.white));
        btnCorrectAnswer.setBackgroundResource(R.drawable.dark_brown_button_bg);
        btnCorrectAnswer.setVisibility(View.INVISIBLE);

        layoutAnswers.addView(btnCorrectAnswer, rlp2);
        // The correct-answer button toggles on its label. While it reads str_study_btn_correct, a
        // click switches answersView to the correct pairs and relabels it str_study_btn_user.
        // Otherwise a click shows the student's result and relabels it back. getView_PP's finish
        // pass resets the label to str_study_btn_correct.
        btnCorrectAnswer.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if(((Button)v).getText().toString().equals(qbodyLayF.getContext().getResources().getString(R.string.str_study_btn_correct)))
                {
                    answersView.setCorrectButtons();
                    ((Button) v).setText(qbodyLayF.getContext().getResources().getString(R.string.str_study_btn_user));
                } else {
                    answersView.setResultButtons();
                    ((Button) v).setText(qbodyLayF.getContext().getResources().getString(R.string.str_study_btn_correct));
                }
            }
        });
        // layoutAnswers is not added to the body in this method; it is passed with the item to
        // ButtonsView.createAnswerView.
        ButtonsView.createAnswerView(qbodyLay.getContext(), qItem, layoutAnswers);
    }

    /**
     * Type 7 question. Each answer becomes a row with its content in a WebView. At the row's top
     * right, a 110 pixel tall frame stacks an A button, a B button and a selector button; the
     * selector is added last, so it is drawn on top. Clicking the selector fans A and B out, and
     * clicking A or B records the pick and folds them back.
     */
    public static void createQ_Classify2(LinearLayout qbodyLay, final LinearLayout qbodyLayF, final Item qItem) {

        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);

        LinearLayout linearLayoutContent = new LinearLayout(qbodyLay.getContext());
        linearLayoutContent.setBackgroundResource(R.color.color_list_white);
        linearLayoutContent.setOrientation(LinearLayout.VERTICAL);
        qbodyLay.addView(linearLayoutContent, llp);

        for (Answer answer : qItem.answers) {
            RelativeLayout relativeLayoutOption = new RelativeLayout(qbodyLay.getContext());
            // 0xFFFFFF has a zero alpha byte, so this colour is fully transparent.
            relativeLayoutOption.setBackgroundColor(0xFFFFFF);
            rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            linearLayoutContent.addView(relativeLayoutOption, rlp);

            RelativeLayout relativeLayoutOptionContent = new RelativeLayout(qbodyLay.getContext());
            relativeLayoutOptionContent.setBackgroundResource(R.drawable.img_study_gl_option_bg);
            relativeLayoutOptionContent.setPadding(15,15,15,15);
            rlp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rlp.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
            rlp.setMargins(15,15,15,15);
            relativeLayoutOption.addView(relativeLayoutOptionContent,rlp);

            final WebView viewOption = new WebView(qbodyLay.getContext());
            viewOption.clearView();
            // A zero colour is transparent, which lets the option background image show through
            // the WebView.
            viewOption.setBackgroundColor(0);

            WebSettings webSet = viewOption.getSettings();
            webSet.setDefaultTextEncodingName("utf-8");
            viewOption.loadDataWithBaseURL(null, answer.content,"text/html","utf-8",null);
            viewOption.setTag(answer.value);//(答案类别)
            viewOption.setId(Q_OPTIONS_BASIC+answer.getIntegerId());//(答案id)
            relativeLayoutOptionContent.addView(viewOption);

            FrameLayout frameLayoutOption = new FrameLayout(qbodyLay.getContext());
            rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 110);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
            relativeLayoutOption.addView(frameLayoutOption, rlp);

            final Button btnOptionA = new Button(qbodyLay.getContext());
            btnOptionA.setBackgroundResource(R.drawable.img_study_gl_btn_a_off);
            flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            flp.gravity = Gravity.RIGHT | Gravity.TOP;
            frameLayoutOption.addView(btnOptionA,flp);

            final Button btnOptionB = new Button(qbodyLay.getContext());
            btnOptionB.setBackgroundResource(R.drawable.img_study_gl_btn_b_off);
            flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            flp.gravity = Gravity.RIGHT | Gravity.TOP;
            frameLayoutOption.addView(btnOptionB,flp);

            final Button btnOption = new Button(qbodyLay.getContext());
            btnOption.setBackgroundResource(R.drawable.img_study_gl_btn_select);
            btnOption.setTag("btnOption");
            flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            flp.gravity = Gravity.RIGHT | Gravity.TOP;
            frameLayoutOption.addView(btnOption,flp);
            // A takes its tag from group 0 and B from the last group, since each later group
            // overwrites B's tag. A tag is the answer's value and an underscore, followed by the
            // group's id when that group is the answer's value, and by nothing otherwise. Example:
            // value "g2" with groups "g1" and "g2" gives A "g2_" and B "g2_g2".
            for(int i=0;i<qItem.groups.size();i++){
                if(i==0){
                    if(qItem.groups.get(i).getId().equals(answer.value)){
                        btnOptionA.setTag(answer.value+"_"+qItem.groups.get(i).getId());
                    }else{
                        btnOptionA.setTag(answer.value+"_");
                    }
                }else{
                    if(qItem.groups.get(i).getId().equals(answer.value)){
                        btnOptionB.setTag(answer.value+"_"+qItem.groups.get(i).getId());
                    }else{
                        btnOptionB.setTag(answer.value+"_");
                    }
                }
            }
            // The selector passes itself as v, which setGLBtnAnimation2 treats as the request to
            // open A and B.
            btnOption.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    setGLBtnAnimation2(frameLayoutOption.getContext(), (Button)v, btnOption, btnOptionA, btnOptionB);
                }
            });

            btnOptionA.setOnClickListener(new OnClickListener() {
                // A click folds the buttons back with A chosen and records an answer built from
                // A's tag. It then updates the finish button. B's handler does the same with B.
                public void onClick(View v) {
                    //选择当前按钮动画
                    setGLBtnAnimation2(frameLayoutOption.getContext(), (Button)v, btnOption, btnOptionA, btnOptionB);
                    //记录学生答案
                    setGLUserAnswer(v, qItem, answer);

                    setAnswerButtonVisible(qbodyLayF, qItem);
                }
            });

            btnOptionB.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    //选择当前按钮动画
                    setGLBtnAnimation2(frameLayoutOption.getContext(), (Button)v, btnOption, btnOptionA, btnOptionB);
                    //记录学生答案
                    setGLUserAnswer(v, qItem, answer);

                    setAnswerButtonVisible(qbodyLayF, qItem);
                }
            });
        }
    }

    /**
     * v's hit rectangle, in its parent's coordinates, anchors the moves. When v is the selector, A
     * is pushed 60 pixels left of it and B 40 left and 45 down, each sliding out from under it
     * over 400 ms after a 200 ms delay. The selector shows its pressed image and stops taking
     * clicks. When v is A or B, the chosen one turns on and the other off, and the selector copies
     * the chosen on image. A and B then slide back and are hidden, and the selector becomes
     * clickable again with zero margins.
     */
    private static void setGLBtnAnimation2(Context context, Button v, Button btnOption, Button btnOptionA, Button btnOptionB) {
        Rect rect = new Rect();
        v.getHitRect(rect);
        Log.d(TAG, rect.left+" "+rect.top+" "+rect.right+" "+rect.bottom);
        if(v==btnOption){
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) btnOptionA.getLayoutParams();
            params.setMargins(rect.left-60,rect.top,60,btnOptionA.getBottom());
            btnOptionA.setLayoutParams(params);
            // The translation starts 60 pixels right of the new spot, where A stood before, and
            // ends at zero, so A appears to move out from the selector.
            Animation an = new TranslateAnimation(60.0f,0.0f,0.0f,0.0f );
            an.setInterpolator(AnimationUtils.loadInterpolator(v.getContext(), android.R.anim.accelerate_interpolator));
            an.setDuration(400);
            an.setStartOffset(200);
            btnOptionA.startAnimation(an);
            btnOptionA.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams paramsB = (FrameLayout.LayoutParams) btnOptionB.getLayoutParams();
            paramsB.setMargins(rect.left-40,rect.top+45,40,v.getBottom()-45);
            btnOptionB.setLayoutParams(paramsB);
            // B's slide likewise starts 40 pixels right and 45 up, which is its place before the
            // move.
            Animation anB = new TranslateAnimation(40.0f,0.0f,-45.0f,0.0f );
            anB.setInterpolator(AnimationUtils.loadInterpolator(v.getContext(), android.R.anim.accelerate_interpolator));
            anB.setDuration(400);
            anB.setStartOffset(200);
            btnOptionB.startAnimation(anB);
            btnOptionB.setVisibility(View.VISIBLE);

            v.setBackgroundResource(R.drawable.img_study_gl_btn_selected_press);
            v.setAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_answer));
            v.setClickable(false);
        }else {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) btnOptionA.getLayoutParams();
            params.setMargins(rect.left+60,rect.top,0,btnOptionA.getBottom());
            btnOptionA.setLayoutParams(params);
            AnimationSet set = new AnimationSet(true);
            Animation an = new TranslateAnimation(0.0f,60.0f,0.0f,0.0f );
            an.setInterpolator(AnimationUtils.loadInterpolator(v.getContext(), android.R.anim.accelerate_interpolator));
            an.setDuration(400);
            an.setStartOffset(200);
            set.addAnimation(an);
            FrameLayout.LayoutParams paramsB = (FrameLayout.LayoutParams) btnOptionB.getLayoutParams();
            paramsB.setMargins(rect.left,rect.top,rect.right,rect.bottom);
            btnOptionB.setLayoutParams(paramsB);
            AnimationSet setB = new AnimationSet(true);
            Animation anB = new TranslateAnimation(0.0f,40.0f,0.0f,-45.0f );
            anB.setInterpolator(AnimationUtils.loadInterpolator(v.getContext(), android.R.anim.accelerate_interpolator));
            anB.setDuration(400);
            anB.setStartOffset(200);
            setB.addAnimation(anB);

            if(v==btnOptionA){
                v.setBackgroundResource(R.drawable.img_study_gl_btn_a_on);
                set.addAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_answer));
                btnOptionB.setBackgroundResource(R.drawable.img_study_gl_btn_b_off);
                btnOption.setBackgroundResource(R.drawable.img_study_gl_btn_a_on);
            }else if(v==btnOptionB){
                v.setBackgroundResource(R.drawable.img_study_gl_btn_b_on);
                setB.addAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_answer)) ;
                btnOptionA.setBackgroundResource(R.drawable.img_study_gl_btn_a_off);
                btnOption.setBackgroundResource(R.drawable.img_study_gl_btn_b_on);
            }

            btnOptionA.startAnimation(set);
            btnOptionB.startAnimation(setB);

            btnOptionA.setVisibility(View.GONE);
            btnOptionB.setVisibility(View.GONE);

            btnOption.setAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_answer));
            btnOption.setClickable(true);
            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) btnOption.getLayoutParams();
            p.rightMargin = 0;

            p.topMargin = 0;
            btnOption.setLayoutParams(p);
        }
    }

    /**
     * Records a classify pick from the pressed button's tag. content is the part before the
     * underscore, which is the answer's value. value is the part after it: the group id when the
     * pressed button names the right group, empty otherwise. groupId is that value; for a wrong
     * pick it is the first group whose id is neither empty nor the right one. Example with A "g2_"
     * and B "g2_g2": A gives value "" and groupId "g1", while B gives "g2" for both. An earlier
     * entry for the same answerId is replaced.
     */
    private static void setGLUserAnswer(View v, Item qItem, Answer answer) {
        Answer userAnswer = new Answer();
        if( v.getTag() != null && v.getTag().toString().contains("_")) {
            userAnswer.content = v.getTag().toString().split("_")[0];
        }
        // split drops the trailing empty string, so "g2_" yields one part and takes the else
        // branch.
        if (v.getTag().toString().split("_").length >= 2) {
            userAnswer.value = v.getTag().toString().split("_")[1];
        } else {
            userAnswer.value = "";
        }
        userAnswer.answerId = answer.answerId;
        userAnswer.groupId = userAnswer.value;
        //未选中正确类别时，记录另一个类别
        if(userAnswer.value.equals("")){
            for(Group group: qItem.groups){
                if(!userAnswer.groupId .equals(group.getId())&&!userAnswer.content.equals(group.getId())){
                    userAnswer.groupId = group.getId();
                    break;
                }
            }
        }
        if (qItem.stuAnswers == null) {
            qItem.stuAnswers = new ArrayList<Answer>();
        }

        for (int i = 0; i < qItem.stuAnswers.size(); i++) {
            if (qItem.stuAnswers.get(i).answerId.equals(userAnswer.answerId) ) {
                qItem.stuAnswers.remove(i);
                break;
            }
        }
        qItem.stuAnswers.add(userAnswer);
    }

    /**
     * Reached from both finish handlers, after the views have been marked.
     */
    private static void getAnswerFeedback(Item qItem) {
        if (qItem.stuAnswers != null && qItem.stuAnswers.size() >= 1)
            if (mCUnitItemAty != null) {
                mCUnitItemAty.getAnswerFeedback(qItem);
            }
    }

    /**
     * Shows or hides the finish button of the card holding the given question body.
     */
    public static void setAnswerButtonVisible(LinearLayout layout,
                                              Item qItem) {
        // The int is boxed here, and findViewWithTag compares tags with equals, so it matches the
        // Integer tag set by createReplayAnswerBtns. The search starts at the body's parent, the
        // card, which holds the header with the finish button. Cards of types 3 and 5 have no
        // finish button, so nothing changes for them.
        Button btn = (Button) ((View) layout.getParent()).findViewWithTag(qTypeTVId);
        if(btn!=null){
            // Types 1, 2, 4 and 7 show the button once any answer is recorded and remove it from
            // the layout otherwise. Type 6 also needs the first entry to be paired. Other types
            // leave the button as it is.
            switch (qItem.itemType) {
                case 1:
                case 2:
                case 4:
                case 7:
                    if (qItem.stuAnswers.size() >= 1) {
                        btn.setVisibility(View.VISIBLE);
                    } else {
                        btn.setVisibility(View.GONE);
                    }
                    break;
                case 6:
                    if (qItem.stuAnswers.size() >= 1 && qItem.stuAnswers.get(0).value!=null) {
                        btn.setVisibility(View.VISIBLE);
                    } else {
                        btn.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }
}
