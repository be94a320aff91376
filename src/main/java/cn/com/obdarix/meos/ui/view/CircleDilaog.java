/*
 * Shows a small, centered loading dialog whose progress is pushed in from outside. Each show()
 * first lets AlertDialog show, then installs the layout, binds the CircleLoading view and sets the
 * window size in density-scaled pixels. setProgress only forwards to that view, so it needs show()
 * to have run first.
 */
package cn.com.obdarix.meos.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.com.obdarix.meos.R;

/**
 * Loading dialog whose content is R.layout.loading, installed on every show(). mCircleView is bound
 * each time that content is installed.
 */
public class CircleDilaog extends AlertDialog {
	private Context mContext;
	private CircleLoading mCircleView;
	
	/**
	 * 圆形进度条
	 * @param context 上下文
	 * @param cancelable 是否能取消
	 * @param cancelListener 取消监听
	 */
	protected CircleDilaog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context);
	}

	/**
	 * 圆形进度条
	 * @param context 上下文
	 * @param theme 样式id
	 */
	public CircleDilaog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	/**
	 * 圆形进度条
	 * @param context 上下文
	 */
	public CircleDilaog(Context context) {
		super(context);
		init(context);
	}
	
	/**
	 * Keeps the context so setViewStyle can read display density when the dialog is shown.
	 */
	private void init(Context context){
		mContext = context;
	}
	
	private void findView(){
		mCircleView = (CircleLoading) findViewById(R.id.loadingView);
	}

	/**
	 * Rebinds the loading view whenever the dialog window attaches.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		findView();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * mCircleView is assigned only by findView, so call this after show() has installed the
	 * loading layout.
	 */
	public void setProgress(float progress){
		mCircleView.update(progress);
	}
	
	private float getDensity(Context context){
		Resources resources = context.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		
		return dm.density;
	}
	
	@Override
	public void show() {
		super.show();
		
		setViewStyle();
	}
	
	/**
	 * Runs after super.show(), so the dialog window already exists when its size and gravity are
	 * set.
	 */
	private void setViewStyle(){
		View view = getLayoutInflater().inflate(R.layout.loading, null);
		
		setContentView(view);
		findView();
		
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		
		float density = getDensity(mContext);
		
		// 100 by 120 dp converted to pixels, truncated; for example, density 1.5 gives 150 by 180
		// px and density 2.0 gives 200 by 240 px.
		params.width  = (int) (100 * density);
		params.height = (int) (120 * density);
		params.gravity = Gravity.CENTER;
		
		window.setAttributes(params);
	}
	
}
