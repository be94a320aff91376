/*
 * Wires four bottom navigation buttons of a host Activity to screen switches and keeps a badge
 * showing the total of pending uploads and downloads. The constructor looks the views up by fixed
 * IDs, so the host layout must contain all four buttons, while the badge view may be missing. A
 * touch-down while logged out always opens the market index. When logged in, the button's ID picks
 * the target. setDownloadOrUploadTip is public so hosts can refresh the badge later.
 */
package cn.com.obdarix.meos.common;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.ui.act.apps.MoreAppAty;
import cn.com.obdarix.meos.ui.act.cmarket.MarketIndexAty;
import cn.com.obdarix.meos.ui.act.trial.ExpIndexAty;
import cn.com.obdarix.meos.ui.act.userspace.MyCoursesAty;
import cn.com.obdarix.meos.util.DBUtils;

public class NavigationMain {

	Button button_01 = null;
	Button button_02 = null;
	Button button_03 = null;
	Button button_04 = null;
	TextView txvMoreAppsNews = null;

	Activity _currentActivity = null;

	Activity _newActivity = null;

	DBUtils dbUtils = null;

	public NavigationMain(Activity currentActivity) {

		_currentActivity = currentActivity;

		button_01 = (Button) _currentActivity.findViewById(R.id.button_01);
		button_02 = (Button) _currentActivity.findViewById(R.id.button_02);
		button_03 = (Button) _currentActivity.findViewById(R.id.button_03);
		button_04 = (Button) _currentActivity.findViewById(R.id.button_04);
		txvMoreAppsNews = (TextView) _currentActivity.findViewById(R.id.txvMoreAppsNews);
		
		// Touch listeners act on ACTION_DOWN, so navigation starts as soon as the finger lands
		// rather than on click.
		button_01.setOnTouchListener(navigationTouchListener);
		button_02.setOnTouchListener(navigationTouchListener);
		button_03.setOnTouchListener(navigationTouchListener);
		button_04.setOnTouchListener(navigationTouchListener);
		// Clears each button's background and pressed state, so none looks selected.
		button_01.setBackgroundResource(0);
		button_02.setBackgroundResource(0);
		button_03.setBackgroundResource(0);
		button_04.setBackgroundResource(0);
		button_01.setPressed(false);
		button_02.setPressed(false);
		button_03.setPressed(false);
		button_04.setPressed(false);
		setDownloadOrUploadTip();
	}

	public void setDownloadOrUploadTip(){
		// The host layout may not include the badge view, and then nothing is updated.
		if(txvMoreAppsNews!=null){
			MyApp mApp = ((MyApp) _currentActivity.getApplicationContext());
			dbUtils = DBUtils.getInstance(_currentActivity);
			int num = 0;
			if(dbUtils!=null && mApp.currentUser!=null && mApp.currentUser.getId()!=null){
				// Uploads plus downloads, minus the entries with second status 3 from each; e.g. 4
				// + 3 - 1 - 2 = 4. Without a user id the count stays 0 and the badge is hidden.
				num = dbUtils.queryUploadAudioAccount(mApp.currentUser.getId())+dbUtils.queryDownloadAudioAccount(mApp.currentUser.getId())-dbUtils.querySecondStatusAccount(3, mApp.currentUser.getId())-dbUtils.querySecondStatusNum(3, mApp.currentUser.getId());
			}
			if(num>0){
				txvMoreAppsNews.setVisibility(View.VISIBLE);
				txvMoreAppsNews.setText(String.valueOf(num));
			} else {
				txvMoreAppsNews.setVisibility(View.GONE);
			}
		}
	}
	private View.OnTouchListener navigationTouchListener = new View.OnTouchListener() {

		// Always returns false so the button still receives the event and shows its normal press.
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				Intent intent = new Intent();

				MyApp mApp = ((MyApp) _currentActivity.getApplicationContext());

				// While logged out, every button leads to the market index.
				if (!mApp.isLogin) {


					intent.setClass(_currentActivity, MarketIndexAty.class);
					_currentActivity.startActivity(intent);

					return false;

				} else {

					switch (v.getId()) {
					case R.id.button_01:
						intent.setClass(_currentActivity, MyCoursesAty.class);
						break;
					case R.id.button_02:
						if (_newActivity == null) {
							intent.setClass(_currentActivity, ExpIndexAty.class);
						}
						// Adds the extra "from" = 1 to the intent for this button.
						intent.putExtra("from", 1);
						break;
					case R.id.button_03:
						if (_newActivity == null) {
							intent.setClass(_currentActivity,
									MarketIndexAty.class);
						}
						break;
					case R.id.button_04:
						intent.setClass(_currentActivity, MoreAppAty.class);
						break;
					default:
						break;
					}

					// One startActivity serves every logged-in case after the switch has set the
					// target.
					_currentActivity.startActivity(intent);

				}

			}

			return false;
		}
	};
}
