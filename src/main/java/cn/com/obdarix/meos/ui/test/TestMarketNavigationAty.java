/*
 * Test screen for the market navigation layout that only inflates it and gives its first menu
 * button the pressed background.
 */
package cn.com.obdarix.meos.ui.test;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import cn.com.obdarix.meos.R;

public class TestMarketNavigationAty extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_market);
        Button button = (Button) findViewById(R.id.button_01);
        button.setBackgroundResource(R.drawable.shape_common_menubuttonbg_pressed);

    }

}
