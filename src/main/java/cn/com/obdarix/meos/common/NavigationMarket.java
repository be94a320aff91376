/*
 * Wires six market navigation buttons of a MeosBindServiceAty to screen switches. The constructor
 * finds each button by a fixed ID, shows either button_05 or button_06 depending on whether the
 * user is logged in, and gives all six the same touch listener. On touch-down the listener chooses
 * the target screen from the button's ID and starts it, adding a flag extra for the login screen.
 */
package cn.com.obdarix.meos.common;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.ui.act.MeosBindServiceAty;
import cn.com.obdarix.meos.ui.act.apps.LoginAty;
import cn.com.obdarix.meos.ui.act.cmarket.CatgoryIndexAty;
import cn.com.obdarix.meos.ui.act.cmarket.CourseTopAty;
import cn.com.obdarix.meos.ui.act.cmarket.MarketIndexAty;
import cn.com.obdarix.meos.ui.act.cmarket.MktCourseSearchAty;
import cn.com.obdarix.meos.ui.act.userspace.MyCoursesAty;

public class NavigationMarket {

	Button button_01 = null;
	Button button_02 = null;
	Button button_03 = null;
	Button button_04 = null;
	Button button_05 = null;
	Button button_06 = null;

	Activity _currentActivity = null;

	public NavigationMarket(MeosBindServiceAty currentActivity) {

		_currentActivity = currentActivity;

		button_01 = (Button) _currentActivity.findViewById(R.id.button_01);
		button_02 = (Button) _currentActivity.findViewById(R.id.button_02);
		button_03 = (Button) _currentActivity.findViewById(R.id.button_03);
		button_04 = (Button) _currentActivity.findViewById(R.id.button_04);
		button_05 = (Button) _currentActivity.findViewById(R.id.button_05);
		button_06 = (Button) _currentActivity.findViewById(R.id.button_06);
		
		// Login state is read once here, so the visible button doesn't change if the user logs in
		// or out while this screen stays up.
		MyApp mApp = ((MyApp) currentActivity.getApplicationContext());
		if(mApp.isLogin){
			button_05.setVisibility(View.VISIBLE);
			button_06.setVisibility(View.GONE);
		}else{
			button_05.setVisibility(View.GONE);
			button_06.setVisibility(View.VISIBLE);
		}

		// All six share one listener, which tells them apart by view ID.
		button_01.setOnTouchListener(navigationTouchListener);
		button_02.setOnTouchListener(navigationTouchListener);
		button_03.setOnTouchListener(navigationTouchListener);
		button_04.setOnTouchListener(navigationTouchListener);
		button_05.setOnTouchListener(navigationTouchListener);
		button_06.setOnTouchListener(navigationTouchListener);
		


	}

	private View.OnTouchListener navigationTouchListener = new View.OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				Intent intent = new Intent();

				switch (v.getId()) {
				case R.id.button_01:
					intent.setClass(_currentActivity, MarketIndexAty.class);
					break;
				case R.id.button_02:
					intent.setClass(_currentActivity, CourseTopAty.class);
					break;
				case R.id.button_03:
					intent.setClass(_currentActivity, CatgoryIndexAty.class);
					break;
				case R.id.button_04:
					intent.setClass(_currentActivity, MktCourseSearchAty.class);
					break;
				case R.id.button_05:
					intent.setClass(_currentActivity, MyCoursesAty.class);
					break;
				case R.id.button_06:
					intent.setClass(_currentActivity, LoginAty.class);
					// The extra is the string "true", not a boolean, so the receiving screen must
					// read it as a string.
					intent.putExtra("MyCourse", "true");
					break;
				default:
					break;
				}

				_currentActivity.startActivity(intent);

			}

			// Returning false leaves the event unconsumed, so the button still handles its own
			// press state.
			return false;
		}
	};
}
