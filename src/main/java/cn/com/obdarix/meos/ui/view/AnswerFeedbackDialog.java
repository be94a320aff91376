/*
 * Dialog whose back key, after the default key handling, calls showWindowManager on the owning
 * study activity and stops whichever of its feedback or thinking audio is showing. The activity
 * type is found from the context's class name, but the casts are applied to the separate Activity
 * argument, so both must refer to the same CUnitItemAty or TakeTestAty.
 */
package cn.com.obdarix.meos.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.com.obdarix.meos.ui.act.study.CUnitItemAty;
import cn.com.obdarix.meos.ui.act.study.TakeTestAty;

/**
 * 解析答案反馈 Dialog
 */
public class AnswerFeedbackDialog extends Dialog {

    @SuppressWarnings("unused")
    private int mTheme;
    private Context mContext;
    private Activity mAty;

    public AnswerFeedbackDialog(Context context, int theme, Activity aty) {
        super(context, theme);
        mContext = context;
        mTheme = theme;
        mAty = aty;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed; any other key returns false and is left to default
        // dispatch.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            super.onKeyDown(keyCode, event);
            doSomething();
        } else {
            return false;
        }
        return true;
    }

    public void doSomething() {

        // Exact class-name matching means a subclass of either activity falls through both
        // branches and nothing happens.
        if (mContext.getClass().getName().equals("cn.com.obdarix.meos.ui.act.study.CUnitItemAty")) {
            ((CUnitItemAty) mAty).showWindowManager();

            // Channel 1 is stopped only while the feedback flag is set and channel 2 only while
            // the thinking flag is set.
            if (((CUnitItemAty) mAty).isAudioFeedbackShow) {
                ((CUnitItemAty) mAty).stopPlay(1);
            }

            if (((CUnitItemAty) mAty).isAudioThinkingShow) {
                ((CUnitItemAty) mAty).stopPlay(2);
            }

        } else if (mContext.getClass().getName().equals("cn.com.obdarix.meos.ui.act.study.TakeTestAty")) {
            ((TakeTestAty) mAty).showWindowManager();

            if (((TakeTestAty) mAty).isAudioFeedbackShow) {
                ((TakeTestAty) mAty).stopPlay(1);
            }

            if (((TakeTestAty) mAty).isAudioThinkingShow) {
                ((TakeTestAty) mAty).stopPlay(2);
            }
        }
    }
}
