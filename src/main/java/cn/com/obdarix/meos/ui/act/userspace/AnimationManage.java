/*
 * Builds the view animations used in this package: a plain move, a grow-in and a shrink-out about
 * the view's center for drag enter and exit, and a shake loaded from an XML resource. Each call
 * returns a new animation object, so several views can animate at once. The shared instance holds
 * no state of its own.
 */
package cn.com.obdarix.meos.ui.act.userspace;

import android.content.Context;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import cn.com.obdarix.meos.R;

public class AnimationManage {

    public static AnimationManage mAminationManage = null;
   
    private AnimationManage(){
    }
   
    /**
     * Creates the single instance on the first call and returns that same object on every later
     * call.
     */
    public static AnimationManage  getInstance(){
        if(mAminationManage == null){
            mAminationManage = new AnimationManage();
        }
        return mAminationManage;
    }
   
    /**
     * The offsets are in pixels from the view's own position: FX to TX moves it horizontally and
     * FY to TY vertically, over duration milliseconds.
     */
    public TranslateAnimation createMoveAnimation(float FX,float TX,float FY,float TY,long duration){
        //平移动画  
        TranslateAnimation animFall = new TranslateAnimation(FX,TX, FY,TY);  
        animFall.setDuration(duration);  
        return animFall;
    }
   
    public AnimationSet getDragEnterAnimation(){
        Animation myAnimation_Scale=new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        AnimationSet mAnimationSet =new AnimationSet(true);
        myAnimation_Scale.setInterpolator(new AccelerateInterpolator());
        mAnimationSet.addAnimation(myAnimation_Scale);
        // The duration set on the AnimationSet is passed on to the scale it holds.
        mAnimationSet.setDuration(400);
        return mAnimationSet;
    }
   
    public AnimationSet getDragExitAnimation(){
       
        ScaleAnimation myAnimation_Scale=new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        myAnimation_Scale.setInterpolator(new AccelerateInterpolator());
        AnimationSet mAnimationSet = new AnimationSet(true);
        mAnimationSet.addAnimation(myAnimation_Scale);
        mAnimationSet.setDuration(600);
        return mAnimationSet;
    }
   
    public Animation getShakeAnimation(Context context){
        return AnimationUtils.loadAnimation(context, R.anim.animation_course_shake);
    }
}
