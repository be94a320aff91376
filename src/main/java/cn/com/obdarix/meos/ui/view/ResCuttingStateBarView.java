/*
 * Draws time segments from mVideoMPosition as bars across a strip, placing each by its BeginPoint
 * and EndPoint scaled to pixels. onDraw chooses the layout by mUserType: "2" stacks Density thin
 * bars upward from the bottom, and "1" draws one tall bar per segment. Nothing is drawn unless
 * mVideoTime is non-zero and both lists are set. Data arrives through the setters,
 * sendGetCutRequestToServer asks the activity to fetch it, and updateStatBar forces a redraw.
 * getVideoMediaValue separately picks the clips from mVideoMediaList whose cutting range holds a
 * given time.
 */
package cn.com.obdarix.meos.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import cn.com.obdarix.meos.sdk.model.VideoMedia;
import cn.com.obdarix.meos.sdk.model.VideoMediaPosition;
import cn.com.obdarix.meos.ui.act.study.ResourcesStudyAty;
import cn.com.obdarix.meos.util.ComparatorUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 资源详情页面剪辑状态栏
 * 
 * 
 */
public class ResCuttingStateBarView extends View {
	private ResourcesStudyAty mActy;
	private float mRatio;
	// 高
	private int mHeight;
	// 宽
	private int mWidth;
	// 上下间隔间距
	private final static int LINE_MARGIN = 2;
	// 底部条的间距
	private final static int BOTTON_LINE_PAD = 2;
	// 底部条高
	private final static int LINE_HEIGHT = 8;
	// 获取上下文
	private Context mContext;
	// 剪辑列表数据
	private List<VideoMedia> mVideoMediaList;
	private List<VideoMediaPosition> mVideoMPosition;
	// 视频时长
	public int mVideoTime;
	// 用户类型
	private String mUserType;

	public List<VideoMedia> getmVideoMediaList() {
		return mVideoMediaList;
	}

	public void setmUserType(String mUserType) {
		this.mUserType = mUserType;
	}

	public void setmVideoMediaList(List<VideoMedia> mVideoMediaList) {
		this.mVideoMediaList = mVideoMediaList;
	}

	public void setmVideoMPosition(List<VideoMediaPosition> mVideoMPosition) {
		this.mVideoMPosition = mVideoMPosition;
	}

	public ResCuttingStateBarView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// 初始化
		init(context);
	}

	public ResCuttingStateBarView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 初始化
		init(context);
	}

	public ResCuttingStateBarView(Context context) {
		super(context);

		// 初始化
		init(context);
	}

	/**
	 * 视图初始化
	 * 
	 * @param context
	 */
	private void init(Context context) {
		mContext = context;

	}

	/**
	 * 初始化Activity
	 * 
	 * @param acty
	 */
	public void setActivity(ResourcesStudyAty acty) {
		mActy = acty;

	}

	/**
	 * 绘制视图
	 */
	protected void onDraw(Canvas canvas) {

		// 获取状态框宽
		mWidth = getMeasuredWidth() - getPaddingLeft();
		// 获取状态框高
		mHeight = getMeasuredHeight();

		// Returning early keeps mRatio from being computed with a zero divisor; the save below is
		// skipped too, so save and restore stay paired.
		if (mVideoTime == 0) {
			return;
		}
		// 保存画布状态
		canvas.save();
		// 比例
		mRatio = (float) mWidth / (float) mVideoTime;
		if (mVideoMediaList != null && mVideoMPosition != null) {

			// When both lists are set mUserType must be non-null, as equals is called on it;
			// values other than "1" and "2" draw nothing.
			if (mUserType.equals("2")) {
				// 绘制学生视图
				drawStuBg(canvas);
			} else if (mUserType.equals("1")) {
				// 绘制老师视图
				drawTeacherBg(canvas);
			}
		}
		// 恢复画布
		canvas.restore();
	}

	/**
	 * 绘制学生用户
	 */
	private void drawStuBg(Canvas canvas) {
		Paint paint = new Paint();
		int colors[] = { Color.parseColor("#566b88"),
				Color.parseColor("#2d4e6d"), Color.parseColor("#093b5e"),
				Color.parseColor("#165682"), Color.parseColor("#2e7aae") };
		for (int i = 0; i < mVideoMPosition.size(); i++) {
			VideoMediaPosition vPo = mVideoMPosition.get(i);
			// A Density of 1 or less, including 0 or negative, draws a single bar at the same
			// place as bar 1 of a stack.
			if (vPo.Density > 1) {
				// Bar j sits j*8 + (j-1)*2 + 2 above the bottom: in a height of 60, bar 1 covers y
				// 50 to 58 and bar 2 covers 40 to 48, leaving a 2-pixel gap.
				for (int j = 1; j <= vPo.Density; j++) {
					// LINE_HEIGHT：高度
					// LINE_MARGIN：上下密度条的间距
					// BOTTON_LINE_PAD：底部条的间距
					int bottonLine = j * LINE_HEIGHT + (j - 1) * LINE_MARGIN
							+ BOTTON_LINE_PAD;
					// mRatio is pixels per time unit: with width 500 and mVideoTime 1000 it is
					// 0.5, so a segment from 200 to 400 spans x 100 to 200.
					int startx = (int) (vPo.BeginPoint * mRatio);
					int endx = (int) (vPo.EndPoint * mRatio);
					int startY = mHeight - bottonLine;
					int endY = startY + LINE_HEIGHT;
					// 绘图，位置绘制
					RectF rectF = new RectF(startx, startY, endx, endY);
					// 设置画笔渐变
					LinearGradient linearGradient = new LinearGradient(0f, 0f,
							0f, 8f, colors, null,
							Shader.TileMode.REPEAT);
					// 设置画笔样式
					paint.setShader(linearGradient);
					// 画实线
					canvas.drawRect(rectF, paint);
				}
			} else {
				// 密度只1，设状态栏底部距离+边框2
				int bottonLine = 8 * 1 + BOTTON_LINE_PAD;
				int startx = (int) (vPo.BeginPoint * mRatio);
				int endx = (int) (vPo.EndPoint * mRatio);
				int startY = mHeight - bottonLine;
				int endY = startY + LINE_HEIGHT;
				// 绘图，位置绘制
				RectF rectF = new RectF(startx, startY, endx, endY);
				// 设置画笔渐变
				LinearGradient linearGradient = new LinearGradient(0f, 0f,
						0f, 8f, colors, null,
						Shader.TileMode.REPEAT);
				// 设置画笔样式
				paint.setShader(linearGradient);

				// 画实线
				canvas.drawRect(rectF, paint);
			}
		}

	}

	/**
	 * 绘制老师用户
	 */
	private void drawTeacherBg(Canvas canvas) {
		Paint paint = new Paint();
		int colors[] = { Color.parseColor("#B98C6C"),
				Color.parseColor("#6F3312"), Color.parseColor("#896753") };
		for (int i = 0; i < mVideoMPosition.size(); i++) {
			VideoMediaPosition vPo = mVideoMPosition.get(i);
			int startx = (int) (vPo.BeginPoint * mRatio);
			int endx = (int) (vPo.EndPoint * mRatio);
			// Teacher bars run from y 8 to mHeight - 8, for example 8 to 52 for a height of 60,
			// and the gradient spans exactly that range.
			int startY = 8;
			int endY = mHeight - LINE_MARGIN - 6;
			// 设置画笔渐变
			LinearGradient linearGradient = new LinearGradient(0f, startY, 0f,
					endY, colors, null, Shader.TileMode.REPEAT);
			// 设置画笔样式
			paint.setShader(linearGradient);
			RectF rectF = new RectF(startx, startY, endx, endY);
			// 画实线
			canvas.drawRect(rectF, paint);
		}

	}

	/**
	 * 发送请求获取数据
	 */
	public void sendGetCutRequestToServer() {
		if (mActy != null) {
			// 获取状态条数据
			mActy.getVideoCutFromServie(mUserType);

		}
	}

	/**
	 * 获取服务后，更新状态绘制
	 */
	public void updateStatBar() {
		invalidate();
	}

	/**
	 * 根据值获取相应的剪辑段
	 * 
	 * @param value
	 * @return
	 */
	public ArrayList<VideoMedia> getVideoMediaValue(long value) {
		// Returns null when no list has been set, otherwise a possibly empty list.
		if (mVideoMediaList != null) {
			// 临时数组
			ArrayList<VideoMedia> mSiftMedias = new ArrayList<VideoMedia>();
			for (int i = 0; i < mVideoMediaList.size(); i++) {
				VideoMedia videoMedia = mVideoMediaList.get(i);
				// Both ends are inclusive: a clip cut from 3000 to 5000 is picked for a value of
				// 5000.
				if (value >= videoMedia.CuttingBeginTime
						&& value <= videoMedia.CuttingEndTime) {
					// 选中的剪辑段
					mSiftMedias.add(videoMedia);

				}
			}

			//返回值排序
			Collections.sort(mSiftMedias, new ComparatorUtils("CUT_FLAG_COMPARATOR"));
			for (VideoMedia m:mSiftMedias) {
				Log.d("View",m.CreatedDate.getTime()+"                 ppppp"+m.CuttingContent);
			}
			
			return mSiftMedias;
		}
		return null;

	}

}
