/*
 * Test screen that inflates the loading-dialog layout and makes itself the click listener of its
 * one button, so taps reach onClick, which dispatches on the view id.
 */
package cn.com.obdarix.meos.ui.test;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.com.obdarix.meos.R;

public class TestLoadingProgressAnimationAty extends Activity implements View.OnClickListener {

    private Button mButton;
    private Dialog mDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_loadingdialog);

        mButton = (Button) findViewById(R.id.buttonLoadingProcess);
        // Passing this works because the activity implements View.OnClickListener.
        mButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.buttonLoadingProcess:
            break;

        default:
            break;
        }
    }

}
