/*
 * Shows a paged list of evaluations for one course, filtered by one of three rating levels picked
 * with buttons. The course comes from saved state or the intent extras; initLoadData requests the
 * course detail, which fills the rating bar, and the first page of evaluations. receiveResponse
 * appends each returned page to the adapter and records the server's total. Reaching the list
 * bottom asks for the next page until the adapter holds that total, and the waiting flag allows
 * one evaluation request at a time. Picking another level empties the list and starts again from
 * page 1.
 */
package cn.com.obdarix.meos.ui.act.cmarket;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.logic.TaskType;
import cn.com.obdarix.meos.sdk.business.BusinessResponse;
import cn.com.obdarix.meos.sdk.business.ProductAppriseResponse;
import cn.com.obdarix.meos.sdk.business.ProductDetailResponse;
import cn.com.obdarix.meos.sdk.model.Apprise;
import cn.com.obdarix.meos.sdk.model.Product;
import cn.com.obdarix.meos.sdk.model.SortFieldType;
import cn.com.obdarix.meos.sdk.model.SortType;
import cn.com.obdarix.meos.ui.act.MeosBindServiceAty;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CourseEvaluationListAty extends MeosBindServiceAty implements AbsListView.OnScrollListener {

    static final int     IMG_1              = R.drawable.img_flower_1;
    static final int     IMG_2              = R.drawable.img_flower_2;
    static final int     IMG_3              = R.drawable.img_flower_3;

    /**
     * Page size sent with every evaluation request, including reloads and scroll-triggered pages.
     */
    static final int     DEFAULT_PAGESIZE   = 10;

    private ListView      listView;
    private LayoutInflater mInflater;
    private CustomAdapter  adapter;
    private Product        course;
    private int            appressCount;

    /**
     * Selected rating level, 1 to 3. It is sent as the filter in each evaluation request and picks
     * the row icon. It starts at 1 to match the first button, which onCreate marks as selected.
     */
    private int            nowAppress         = 1;

    //index of the last requested page
    private int            loadedPageIndex    = 0;

    //total count reported by the server, -1 until the first response
    private int            totalDataCount     = -1;

    /**
     * Set when an evaluation request is sent and cleared when its Course_Apprise response arrives,
     * on success or failure. While it is true, initLoadData(int, int) ignores calls, so scrolling
     * cannot queue duplicate page requests.
     */
    private boolean        waiting            = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCLassName(CourseEvaluationListAty.class.getName());

        setContentView(R.layout.course_evaluation_main);

        // Saved state wins over the intent. The intent is read only when there was no saved state
        // or it held no course. The key for the count is spelled differently in the two sources.
        if (savedInstanceState != null) {
            course = (Product) savedInstanceState.getSerializable("course");
            appressCount = savedInstanceState.getInt("appressCount");
        }

        if (course == null) {
            course = (Product) getIntent().getExtras().get("course");
            appressCount = this.getIntent().getExtras().getInt("appresscount");
        }

        // Cache the LayoutInflate to avoid asking for a new one each time.
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Create an empty list of evaluations
        List<Apprise> data = new ArrayList<Apprise>();

        // Create an adapter backed by that list
        adapter = new CustomAdapter(this, R.layout.course_evaluation_list, R.id.content, data);

        // Assign adapter to ListView
        listView = (ListView) findViewById(R.id.listEvaluation);
        listView.setAdapter(adapter);

        //enable filtering text 
        listView.setTextFilterEnabled(true);

        final Button btn1 = (Button) findViewById(R.id.btn_appress_1);
        final Button btn2 = (Button) findViewById(R.id.btn_appress_2);
        final Button btn3 = (Button) findViewById(R.id.btn_appress_3);

        // Each branch does nothing if its level is already selected, so tapping the current button
        // again does not reload. Otherwise the tapped button gets its highlighted drawable, the
        // other two go back to their flower images, and the list reloads for the new level.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View button) {
                if (btn1 == button) {
                    if (nowAppress != 1) {
                        btn1.setSelected(true);
                        setLeftDrawable(btn1, R.drawable.img_ad_1);
                        btn2.setSelected(false);
                        setLeftDrawable(btn2, R.drawable.img_flower_2);
                        btn3.setSelected(false);
                        setLeftDrawable(btn3, R.drawable.img_flower_3);
                        nowAppress = 1;
                        reloadData();
                    }
                } else if (btn2 == button) {
                    if (nowAppress != 2) {
                        btn1.setSelected(false);
                        setLeftDrawable(btn1, R.drawable.img_flower_1);
                        btn2.setSelected(true);
                        setLeftDrawable(btn2, R.drawable.img_flow_s);
                        btn3.setSelected(false);
                        setLeftDrawable(btn3, R.drawable.img_flower_3);
                        nowAppress = 2;
                        reloadData();
                    }
                } else if (btn3 == button) {
                    if (nowAppress != 3) {
                        btn1.setSelected(false);
                        setLeftDrawable(btn1, R.drawable.img_flower_1);
                        btn2.setSelected(false);
                        setLeftDrawable(btn2, R.drawable.img_flower_2);
                        btn3.setSelected(true);
                        setLeftDrawable(btn3, R.drawable.img_sl_d);
                        nowAppress = 3;
                        reloadData();
                    }
                }
            }
        };

        btn1.setOnClickListener(listener);
        // Gives the first button its highlighted icon to match the selected state set below. The
        // other two buttons keep whatever their layout defines until the first switch.
        setLeftDrawable(btn1, R.drawable.img_ad_1);

        btn2.setOnClickListener(listener);

        btn3.setOnClickListener(listener);

        btn1.setSelected(true);
        nowAppress = 1;

        TextView courseEvaluationDate = (TextView) findViewById(R.id.course_evaluation_date);
        // The header shows the current device date, not a date taken from the loaded evaluations.
        courseEvaluationDate.setText(getResources().getString(R.string.since) + 
        		DateFormat.format("yyyy" + getResources().getString(R.string.year) + 
        				"MM"  + getResources().getString(R.string.month) + 
        				"dd" + getResources().getString(R.string.day),new Date()));
    }

    /**
     * setCompoundDrawables draws nothing for a drawable with empty bounds, so the bounds are first
     * set to the drawable's minimum size. Passing null for the other three sides removes any top,
     * right or bottom drawable the button had.
     */
    public void setLeftDrawable(Button button, int resid) {
        Resources res = getResources();
        Drawable drawable = res.getDrawable(resid);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
                .getMinimumHeight());
        button.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Only the course and the count are saved. Loaded rows and the selected level are not, so a
     * recreated screen starts again at level 1.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        outState.putSerializable("course", course);
        outState.putInt("appressCount", appressCount);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        course = (Product) savedInstanceState.getSerializable("course");
        appressCount = savedInstanceState.getInt("appressCount");
    }

    @Override
    public void initLoadData() {
        super.initLoadData();
        this.initLoadData(1, DEFAULT_PAGESIZE);
        listView.setOnScrollListener(this);
        mService.getCourseItemInfo(CourseEvaluationListAty.class, course
                .getId());
    }

    /**
     * 数据清空
     */
    public void reloadData() {

        // The length is read once because each remove shrinks the adapter. Removing index 0 that
        // many times empties it, and then page 1 is requested for the current level.
        int length = adapter.getCount();
        for (int i = 0; i < length; i++) {
            adapter.remove(adapter.getItem(0));
        }
        this.initLoadData(1, DEFAULT_PAGESIZE);
    }

    /**
     * loadedPageIndex is set when the request is sent, before any answer. A failed response then
     * steps it back one. For example, if page 3 fails, the index drops to 2, and the next scroll
     * asks for page 3 again.
     */
    public void initLoadData(int pageIndex, int pageSize) {
        if (!waiting) {
            waiting = true;
            showLoadingProcess(this, R.string.str_common_loaddata_message);
            mService.getCourseApprise(CourseEvaluationListAty.class, course
                    .getId(), nowAppress, SortFieldType.CREATE_DATE,
                    SortType.DESC, pageIndex, pageSize);

            loadedPageIndex = pageIndex;
        }
    }

    @Override
    public void receiveResponse(Intent intent, TaskType taskType,
            String flag, BusinessResponse response) {
        super.receiveResponse(intent, taskType, flag, response);

        switch (taskType) {
        // The star value is turned into a string and parsed as a float, so a star of 4 sets the
        // rating bar to 4.0.
        case Course_ItemInfo:

            ProductDetailResponse courseItemInfo = (ProductDetailResponse) response;
            if (courseItemInfo.getStatus()) {
                RatingBar ratingBar1 = (RatingBar) findViewById(R.id.ratingBar);
                ratingBar1.setRating(Float.parseFloat(String
                        .valueOf(courseItemInfo.getProduct().getStar())));
            }
            break;
        case Course_Apprise:

        	// The loading dialog closes before the status is checked, so it also goes away when
        	// the request fails.
        	this.dismissLoadingProcess();
            ProductAppriseResponse courseApprises = (ProductAppriseResponse) response;
            if (courseApprises.getStatus()) {
                List<Apprise> ApprisesList = courseApprises.getApprises();
                for (Apprise appress : ApprisesList) {
                    adapter.add(appress);
                }
                
                // The server total is what onScroll compares with the adapter count to know when
                // no pages remain.
                totalDataCount = courseApprises.getTotal();
                adapter.notifyDataSetChanged();
            } else {
                // The failed page was not loaded, so the next request asks for it again.
                loadedPageIndex--;
            }
            // Cleared on both paths, so a failed page does not block later requests.
            waiting = false;
            break;
        default:
            break;
        }
    }
    
    synchronized public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // The condition holds when the last row is visible, or when the list is empty. For
        // example, with 10 items, first visible 4 and 6 visible, 4 + 6 ≥ 10, so page
        // loadedPageIndex + 1 = 2 is requested. That happens only if no total is known yet (-1) or
        // fewer than the total are loaded. With a total of 10 and 10 loaded, nothing is sent.
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            
            // load the next page while more data remains on the server
            if(totalDataCount == -1 || adapter.getCount() < totalDataCount)
            	initLoadData(loadedPageIndex + 1, DEFAULT_PAGESIZE);
        }
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    private class CustomAdapter extends ArrayAdapter<Apprise> {

        /**
         * Two RGB triples for alternating row backgrounds. position % 2 picks the first for even
         * rows and the second for odd rows.
         */
        private int[][] colors = new int[][] { { 0xd3, 0xc8, 0xa1 },
                { 0xe3, 0xd8, 0xbc } };

        public CustomAdapter(Context context, int textViewResourceId,
                int textViewResource, List<Apprise> objects) {
            super(context, textViewResourceId, textViewResource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Apprise rowData = getItem(position);

            // We check if course_evaluation_list layout was inflated before
            if (convertView == null) {
                // A new row is inflated only when no recycled view is offered. Its holder goes in
                // the view's tag, so reused rows skip the child lookups.
                convertView = mInflater.inflate(R.layout.course_evaluation_list, null);
                ViewHolder holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();
            TextView content = holder.getContent();
            content.setText(rowData.getContent());

            TextView username = holder.getUsername();
            username.setText(rowData.getUserName());

            TextView date = holder.getDate();
            date
                    .setText("["
                            + DateFormat
                                    .format("yyyy/MM/dd", rowData.getPostDate())
                            + "]");

            ImageView image = holder.getImage();
            // The icon follows the currently selected level, not a field of the evaluation, so
            // every row shows the same icon.
            image.setImageResource(nowAppress == 1 ? R.drawable.img_flower_1
                    : nowAppress == 2 ? R.drawable.img_flower_2
                            : R.drawable.img_flower_3);
            convertView.setBackgroundColor(Color
                    .rgb(colors[position % 2][0], colors[position % 2][1],
                            colors[position % 2][2]));

            return convertView;
        }

        /**
         * Each getter looks up its child view on first use and keeps it, so later calls on a
         * recycled row skip findViewById.
         */
        private class ViewHolder {
            private View      mRow;
            private TextView  content  = null;
            private TextView  username = null;
            private TextView  date     = null;
            private ImageView image    = null;

            public ViewHolder(View row) {
                mRow = row;
            }

            public TextView getContent() {
                if (null == content) {
                    content = (TextView) mRow.findViewById(R.id.content);
                }
                return content;
            }

            public TextView getUsername() {
                if (null == username) {
                    username = (TextView) mRow.findViewById(R.id.username);
                }
                return username;
            }

            public TextView getDate() {
                if (null == date) {
                    date = (TextView) mRow.findViewById(R.id.date);
                }
                return date;
            }

            public ImageView getImage() {
                if (null == image) {
                    image = (ImageView) mRow.findViewById(R.id.img);
                }
                return image;
            }
        }
    }

    public void onListItemClick(ListView l, View v, int position, long id) {
    }
}
