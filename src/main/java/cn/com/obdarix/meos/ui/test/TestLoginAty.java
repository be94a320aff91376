/*
 * Test screen that only shows the login layout, with nothing wired to its views.
 */
package cn.com.obdarix.meos.ui.test;

import android.app.Activity;
import android.os.Bundle;

import cn.com.obdarix.meos.R;

public class TestLoginAty extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.test_login);
    }
}
