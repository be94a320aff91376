/*
 * Test screen for the main navigation layout: it gives the first menu button the pressed
 * background, then builds a NavigationMain bound to this activity without keeping a reference to
 * it.
 */
package cn.com.obdarix.meos.ui.test;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.common.NavigationMain;

public class TestMainNavigationAty extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_main);
        Button button = (Button) findViewById(R.id.button_01);
        button.setBackgroundResource(R.drawable.shape_common_menubuttonbg_pressed);

        NavigationMain navMain = new NavigationMain(this);
    }
}
