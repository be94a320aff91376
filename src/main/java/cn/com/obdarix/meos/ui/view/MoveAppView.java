/*
 * Drop target that adds a dragged app to the user's courses. On a drop, it looks up the app name
 * in the database: a known name shows a reminder toast, and a new one opens MyCoursesAty with the
 * name in the "appName" extra. The background switches to the "in" drawable on drag enter and back
 * to "out" on exit or after a drop. setAty must be called first, and dragInfo must be a
 * MoreAppAty.MoreApp, since both are used without checks.
 */
package cn.com.obdarix.meos.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.dao.IDragSource;
import cn.com.obdarix.meos.dao.IDropTarget;
import cn.com.obdarix.meos.ui.act.apps.MoreAppAty;
import cn.com.obdarix.meos.ui.act.userspace.AnimationManage;
import cn.com.obdarix.meos.ui.act.userspace.CourseInfo;
import cn.com.obdarix.meos.ui.act.userspace.MyCoursesAty;
import cn.com.obdarix.meos.util.DBUtils;
import cn.com.obdarix.meos.util.WindowHelper;

public class MoveAppView extends View implements IDropTarget {

    private Context mContext;
    private MoreAppAty mMoreAcy;
    private DBUtils mDBDbUtils;

    public MoveAppView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public MoveAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MoveAppView(Context context) {
        super(context);
        initView(context);
    }

    public void initView(Context context) {
        mContext = context;
        // Shared DBUtils instance used by isAdded for lookups by name.
        mDBDbUtils = DBUtils.getInstance(context);

    }

    public void setAty(MoreAppAty moreAppAty) {
        mMoreAcy = moreAppAty;
    }

    @Override
    public void onDrop(IDragSource source, View view, int x, int y, int xOffset, int yOffset,
            Object dragInfo) {
        handAddToMyCourse(dragInfo);
        Log.d(">>>>>>>", "MoveAppView>>>>>>>>>>>>>>>>>onDragExit");
    }

    public void handAddToMyCourse(Object dragInfo) {
        mMoreAcy.hideMoveTipView();

        // The cast throws ClassCastException for any other payload type.
        MoreAppAty.MoreApp moreApp = (MoreAppAty.MoreApp) dragInfo;

        if (isAdded(moreApp.name)) {

            WindowHelper.showToast(mMoreAcy, mContext.getResources().getString(R.string.remind),
                    mContext.getResources().getString(R.string.app_add_mycourse));

        } else {

            CourseInfo courseInfo = new CourseInfo();
            courseInfo.course.setName(moreApp.name);

            // The activity is started from mMoreAcy rather than from this view's context.
            Intent intent = new Intent(mMoreAcy, MyCoursesAty.class);
            intent.putExtra("appName", moreApp.name);
            mMoreAcy.startActivity(intent);
        }
        // Restores the idle background whether or not the app was added, because onDragExit may
        // not follow a drop.
        setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_moreapp_out));
    }

    /**
     * The app counts as added whenever a course row with the same name exists.
     */
    public boolean isAdded(String name) {
        CourseInfo coursefo = mDBDbUtils.qureyCourseInfoByName(name);
        return (coursefo != null);
    }

    @Override
    public void onDragEnter(IDragSource source, View view, int x, int y, int xOffset, int yOffset,
            Object dragInfo) {
        setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_moreapp_in));
    }

    @Override
    public void onDragOver(IDragSource source, View view, int x, int y, int xOffset, int yOffset,
            Object dragInfo) {

    }

    @Override
    public void onDragExit(IDragSource source, View view, int x, int y, int xOffset, int yOffset,
            Object dragInfo) {
        setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_moreapp_out));
    }

    @Override
    public boolean acceptDrop(IDragSource source, View view, int x, int y, int xOffset, int yOffset,
            Object dragInfo) {
        Log.d(">>>>>>>", "MoveAppView>>>>>>>>>>>>>>>>>onDragExit");
        // Always true, so every drop reaches onDrop.
        return true;
    }

    public void startIntoAnimation() {
        // Plays the move animation that AnimationManage builds, with all four float arguments set
        // to zero.
        Animation mAnim = AnimationManage.getInstance().createMoveAnimation(0f, 0f, 0f, 0f, 100L);
        this.startAnimation(mAnim); // 开始动画
    }

}
