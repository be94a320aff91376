/*
 * Shows a grid of extra app entries built from two parallel resource arrays, names and drawables,
 * and opens the matching screen when an entry is tapped. A long press starts a drag through the
 * DragLayer and swaps the title for a move hint, which hideMoveTipView reverses. The list is built
 * once in onCreate; onResume and two service broadcasts rebuild the navigation bar and a fresh
 * adapter over that same list. The broadcast receiver is registered in onResume and unregistered
 * in onPause, so it listens only while the screen is in the foreground.
 */
package cn.com.obdarix.meos.ui.act.apps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.common.MoreAppAdapter;
import cn.com.obdarix.meos.common.MyApp;
import cn.com.obdarix.meos.common.NavigationMain;
import cn.com.obdarix.meos.logic.TaskType;
import cn.com.obdarix.meos.sdk.business.BusinessResponse;
import cn.com.obdarix.meos.ui.act.MeosBaseAty;
import cn.com.obdarix.meos.ui.act.userspace.AnimationManage;
import cn.com.obdarix.meos.ui.view.DragLayer;
import cn.com.obdarix.meos.ui.view.MoreAppLayout;
import cn.com.obdarix.meos.ui.view.MoveAppView;

import java.util.ArrayList;

/**
 * @description 
 *	更多应用
 *
 */
public class MoreAppAty extends MeosBaseAty implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
	/**
	 * 更多应用列表
	 */
	private GridView mGridView;
	/** 更多应用标题 */
	public TextView mTitleView;
	private static final String TAG = "MoreAppAty";
	
	private MoreAppLayout mMoreAppLayout;
	
	private MoveAppView mMoveAppView;
	
	private DragLayer mDragLayer;
	
	private TextView mTopTipView;
	
	private MoreAppAdapter mMoreAppAdapter;
	
	/**
	 * Built once by initData; every adapter rebuild reuses this same list instead of reloading the
	 * resources.
	 */
	private ArrayList<MoreApp> mMoreApps;
	
	private String userId;
	
	/**
	 * Names in resource order; onItemClick finds a tapped entry's index here, so this order fixes
	 * which screen each entry opens.
	 */
	private String[] mNames;

	@Override
	public void onCreate(Bundle savedInstanceData) {
		super.onCreate(savedInstanceData);	
		setCLassName(MoreAppAty.class.getName());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		isCheckLogin = true;
		setContentView(R.layout.apps_moreapp);
		
		findViews();
		
		MyApp myApp = (MyApp) getApplicationContext();
		// Requires myApp.currentUser to be set; the id is handed to every MoreAppAdapter this
		// screen creates.
		userId = myApp.currentUser.getId();
		initData();
		
		setListeners();
		isRetToMyCourse=true;
	
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.obdarix.meos.logic.thread.success");
		intentFilter.addAction("cn.com.obdarix.meos.logic.thread.upload");
		// Registration requires MyApp.BROADCAST_PERMISSION from senders, so broadcasts from apps
		// lacking it are not delivered here.
		registerReceiver(netReceiver, intentFilter, MyApp.BROADCAST_PERMISSION, null);
		
		new NavigationMain(MoreAppAty.this);
		Button btnNavigation = (Button) findViewById(R.id.button_04);
		btnNavigation.requestFocus();
		// A new adapter is created on each resume so the grid reflects the user's current data.
		mMoreAppAdapter = new MoreAppAdapter(this,userId);
		mMoreAppAdapter.setMoreAppList(mMoreApps);
		mGridView.setAdapter(mMoreAppAdapter);
	}
	
	/**
	 * Both actions run the same refresh: rebuild the navigation bar, focus button_04 and set a new
	 * adapter over mMoreApps.
	 */
	protected BroadcastReceiver netReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if("cn.com.obdarix.meos.logic.thread.success".equals(intent.getAction())){
				Log.d(TAG, "The service is send broadcast");
				
				new NavigationMain(MoreAppAty.this);
				Button btnNavigation = (Button) findViewById(R.id.button_04);
				btnNavigation.requestFocus();
				
				mMoreAppAdapter = new MoreAppAdapter(MoreAppAty.this,userId);
				mMoreAppAdapter.setMoreAppList(mMoreApps);
				mGridView.setAdapter(mMoreAppAdapter);
				
			}else if("cn.com.obdarix.meos.logic.thread.upload".equals(intent.getAction())){
				Log.d(TAG, "The service is send broadcast");
				new NavigationMain(MoreAppAty.this);
				Button btnNavigation = (Button) findViewById(R.id.button_04);
				btnNavigation.requestFocus();
			
				mMoreAppAdapter = new MoreAppAdapter(MoreAppAty.this,userId);
				mMoreAppAdapter.setMoreAppList(mMoreApps);
				mGridView.setAdapter(mMoreAppAdapter);
			}
		}
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		// netReceiver is assigned at construction, so this always unregisters the receiver
		// registered in onResume.
		if (netReceiver != null) {
			unregisterReceiver(netReceiver);
		}
	}

	@Override
	public void receiveResponse(Intent intent, TaskType taskType,String action, BusinessResponse resp) {
		super.receiveResponse(intent, taskType, action, resp);
	}

	private void findViews() {
		mDragLayer = (DragLayer)findViewById(R.id.dragLayer);
		mTitleView = (TextView)findViewById(R.id.more_app_xml);
		mMoreAppLayout = (MoreAppLayout)findViewById(R.id.moreappLayout);
		mGridView = (GridView)findViewById(R.id.more_apps);
		mMoveAppView = (MoveAppView)findViewById(R.id.moveAppView);
		mTopTipView = (TextView)findViewById(R.id.topMoveAppView);
		
		mMoreAppLayout.setAty(this);
		mMoveAppView.setAty(this);
	}
	
	private void initData() {
		mNames = getResources().getStringArray(R.array.moreapp_list);
		TypedArray drawable = getResources().obtainTypedArray(R.array.moreapp_drawables);
		mMoreApps = new ArrayList<MoreApp>();
		// The loop runs over the drawable array's length, so moreapp_list must have at least as
		// many names; extra names get no entry.
		for(int i=0;i<drawable.length();i++){
			MoreApp m = new MoreApp();
			m.name = mNames[i];
			m.drawable = drawable.getDrawable(i);
			mMoreApps.add(m);
		}
		mMoreAppAdapter = new MoreAppAdapter(this,userId);
		mMoreAppAdapter.setMoreAppList(mMoreApps);
		mGridView.setAdapter(mMoreAppAdapter);

	}
	
	/**
	 * 设置监听事件
	 */
	private void setListeners() {
		mGridView.setOnItemClickListener(this);
		mGridView.setOnItemLongClickListener(this);
	}
	
	/**
	 * Non-static inner class, so each entry holds a reference to this activity; a name and an
	 * icon, the name also being the key that onItemClick matches.
	 */
	public class MoreApp{
		public String name;
		public Drawable drawable;
	}
	
	/**
	 * Reverses the view changes that handOnLongClick makes once the drag ends.
	 */
	public void hideMoveTipView(){
		mTitleView.setVisibility(View.VISIBLE);
		mTopTipView.setVisibility(View.GONE);
		mMoveAppView.setVisibility(View.GONE);
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The entry comes from the adapter at the pressed position, not from mMoreApps by index.
		MoreApp moreApp = (MoreApp)((Adapter)parent.getAdapter()).getItem(position);
		handOnLongClick(view,moreApp);
		return false;
	}

	private void handOnLongClick(View v,MoreApp moreApp) {
		mMoveAppView.clearAnimation();
		mTopTipView.clearAnimation();
		// All four offsets are 0.0f, so this animation plays over 100 without moving the tip view.
		mTopTipView.setAnimation(AnimationManage.getInstance().createMoveAnimation(0.0f, 0.0f, 0.0f, 0.0f, 100));
		mMoveAppView.startIntoAnimation();
		// 1: drag action of the drag layer
		mDragLayer.startDrag(v, mMoreAppLayout, moreApp, 1);
		mMoveAppView.setVisibility(View.VISIBLE);
		mTopTipView.setVisibility(View.VISIBLE);
		// INVISIBLE rather than GONE keeps the title's space, so the layout does not shift while
		// the tip is shown.
		mTitleView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Call back method when click on the view
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		MoreApp moreApp = (MoreApp)((Adapter)parent.getAdapter()).getItem(position);
		// The lookup goes by name, not by grid position. With indexes 0 to 9 each opening one
		// screen, an entry whose name has a larger index starts nothing but still gets the
		// transition, and duplicate names would start several screens.
		for (int i = 0; i < mNames.length; i++) {
			String name = mNames[i];
			if (moreApp.name.equals(name)) {
				Intent intent = new Intent();
				switch (i) {
				case 0:
					intent.setClass(MoreAppAty.this, AccountAty.class);
					startActivity(intent);
					break;

				case 1:
					intent.setClass(MoreAppAty.this, MyOrdersAty.class);
					startActivity(intent);
					break;

				case 2:
					intent.setClass(MoreAppAty.this, MyFavoritesAty.class);
					startActivity(intent);
					break;

				case 3:
					intent.setClass(MoreAppAty.this, AppsNewsAty.class);
					startActivity(intent);
					break;
				case 4:
					intent.setClass(MoreAppAty.this, FeedbackAty.class);
					startActivity(intent);
					break;
				case 5:
					intent.setClass(MoreAppAty.this, AppsHistoryAty.class);
					startActivity(intent);
					break;
				case 6:
					intent.setClass(MoreAppAty.this, OMCourseRestoreAty.class);
					startActivity(intent);
					break;
				case 7:
					intent.setClass(MoreAppAty.this, AboutActivityNew.class);
					startActivity(intent);
					break;
				case 8:
					intent.setClass(MoreAppAty.this, UploadManager.class);
					startActivity(intent);
					break;
				case 9:
					intent.setClass(MoreAppAty.this, DownloadManager.class);
					startActivity(intent);
					break;
				}
				// Runs once per matching name, right after that screen is started.
				overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			}
		}
	}

	
}
