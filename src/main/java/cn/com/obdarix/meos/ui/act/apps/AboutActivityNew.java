package cn.com.obdarix.meos.ui.act.apps;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.common.Rotate3dAnimation;
import cn.com.obdarix.meos.ui.act.MeosBaseAty;

public class AboutActivityNew extends MeosBaseAty{
	private ViewGroup mContainer;
	/**
	 * mPhotosList is the entry list and mImageView the detail panel; SwapViews shows one and hides
	 * the other.
	 */
	LinearLayout mPhotosList, mImageView;
	ImageButton btn1, btn2;
	TextView view, view1;
	/**
	 * Set to 1 by either click listener as soon as the flip starts, before the new page appears;
	 * onKeyDown reads it.
	 */
	Integer FLAG = 0;// 用于标记显示的界面：0:帮助页面；1：帮助详细界面
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setCLassName(AboutActivityNew.class.getName());
        isCheckLogin = true;
        setContentView(R.layout.appsmore_about_new);
        
        mContainer = (ViewGroup) findViewById(R.id.helpframelayout);
        mPhotosList = (LinearLayout) findViewById(R.id.helplinearlayout);
        mImageView = (LinearLayout) findViewById(R.id.helpxq_linear1);
        btn1 = (ImageButton) findViewById(R.id.show_help_View);
        btn2 = (ImageButton) findViewById(R.id.show_help_View01);
        view = (TextView) findViewById(R.id.helpheadMulu_View);
        view1 = (TextView) findViewById(R.id.helpheadMulu_View01);
        btn1.setOnClickListener(new OnclickListener());
        btn2.setOnClickListener(new OnclickListener());
        view.setOnClickListener(new OnclickListener2());
        view1.setOnClickListener(new OnclickListener2());

    }
    
    /**
     * Acts only on the first back-key event (repeat count 0). With FLAG 1 it starts a fresh copy
     * of this activity, whose new instance starts at FLAG 0 on the entry list; otherwise it starts
     * MoreAppAty. The base handler runs first in every case.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        	if(FLAG == 1){
				Intent intent = new Intent();
				intent.setClass(AboutActivityNew.this, AboutActivityNew.class);
				startActivity(intent);
        	}else{
				Intent intent = new Intent();
				intent.setClass(AboutActivityNew.this, MoreAppAty.class);
				startActivity(intent);
        	}
        }
        // Returns false whatever the key, so the event is reported as not handled here.
        return false;
    }

    /**
     * Starts the first half of the flip from start to end degrees about the container's centre;
     * position travels with the listener so the end callback knows which step comes next.
     */
    private void applyRotation(int position, float start, float end) {
        // Find the center of the container
        final float centerX = mContainer.getWidth() / 2.0f;
        final float centerY = mContainer.getHeight() / 2.0f;

        // Create a new 3D rotation with the supplied parameter
        // The animation listener is used to trigger the next animation
        final Rotate3dAnimation rotation =
                new Rotate3dAnimation(start, end, centerX, centerY, 310.0f, true);
        // Each half lasts 500 ms, so a full flip takes one second; this half speeds up and the
        // half in SwapViews slows down.
        rotation.setDuration(500);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new DisplayNextView(position));

        mContainer.startAnimation(rotation); 
    }

    /**
     * Listener whose action at the end of an animation depends on a position code: 1 or 2 come
     * from the first half, 3 or 4 from the second.
     */
    private final class DisplayNextView implements Animation.AnimationListener {
        private final int mPosition;

        private DisplayNextView(int position) {
            mPosition = position;
        }

        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
        	if(mPosition == 3){
        		setContentView(R.layout.appsmore_helpxq);
        		TextView ttt = (TextView)findViewById(R.id.helpTitle_View);
        		TextView ttt2 = (TextView)findViewById(R.id.helpContent_View);
        		ttt.setText(R.string.appsmore_about_copyright_agreement);
        		ttt2.setText(R.string.appsmore_about_copyright_item);
        	}else if(mPosition == 4){
        		setContentView(R.layout.appsmore_helpxq);
        		TextView ttt = (TextView)findViewById(R.id.helpTitle_View);
        		TextView ttt2 = (TextView)findViewById(R.id.helpContent_View);
        		ttt.setText(R.string.appsmore_about_use_agreement);
        	    ttt2.setText(R.string.str_apps_login_reg_agreement_content);
        	}else{
                // Posting runs the swap and the second half on the UI thread after this callback
                // has returned, not from inside it.
                mContainer.post(new SwapViews(mPosition));
        	}
        }

        public void onAnimationRepeat(Animation animation) {
        }
    }
    
    /**
     * The cast means this listener must only be attached to ImageButton views. show_help_View maps
     * to position 1 and show_help_View01 to 2; other ids do nothing.
     */
    public class OnclickListener implements View.OnClickListener{

		public void onClick(View v) {
			ImageButton btn = (ImageButton)v;
			switch (btn.getId()) {
			case R.id.show_help_View:
				applyRotation(1, 0, 90);
				FLAG = 1;
				break;
			case R.id.show_help_View01:
				applyRotation(2, 0, 90);
				FLAG = 1;
				break;
			}
			
		}
    	
    }
    
    /**
     * Same mapping as OnclickListener for the two heading texts, so a heading and its button open
     * the same page.
     */
    public class OnclickListener2 implements View.OnClickListener{

		public void onClick(View v) {
			TextView tv = (TextView)v;
			switch (tv.getId()) {
				case R.id.helpheadMulu_View:
					applyRotation(1, 0, 90);
					FLAG = 1;
					break;
				case R.id.helpheadMulu_View01:
					applyRotation(2, 0, 90);
					FLAG = 1;
					break;
			}
			
		}
    	
    }
    
    private final class SwapViews implements Runnable {
        private final int mPosition;

        public SwapViews(int position) {
            mPosition = position;
        }

        public void run() {
            final float centerX = mContainer.getWidth() / 2.0f;
            final float centerY = mContainer.getHeight() / 2.0f;
            Rotate3dAnimation rotation;
            // Non-negative positions, including 1 and 2 from the clicks, show the detail panel and
            // turn on from 90 to 180; a negative position shows the list and turns back from 90 to
            // 0.
            if (mPosition > -1) {
            	mPhotosList.setVisibility(View.GONE);
            	mImageView.setVisibility(View.VISIBLE);
            	mImageView.requestFocus();
                rotation = new Rotate3dAnimation(90, 180, centerX, centerY, 310.0f, false);
            } else {
            	mImageView.setVisibility(View.GONE);
            	mPhotosList.setVisibility(View.VISIBLE);
            	mPhotosList.requestFocus();
                rotation = new Rotate3dAnimation(90, 0, centerX, centerY, 310.0f, false);
            }

            rotation.setDuration(500);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new DecelerateInterpolator());

            // After the second half of the flip, show the detail page for the chosen item
            if (mPosition == 1) {
                // Only 1 and 2 get a follow-up listener; any other position ends the chain here
                // with no page change.
                rotation.setAnimationListener(new DisplayNextView(3));
            } else if (mPosition == 2) {
                rotation.setAnimationListener(new DisplayNextView(4));
            }
           
            mContainer.startAnimation(rotation);
        }
    }
}
