/*
 * Shows every page of a PDF as a thumbnail grid and opens the tapped page in PdfViewerActivity.
 * onCreate reads the file path and course data from the intent extras and opens the document once
 * to count pages. The adapter then renders thumbnails lazily, one AsyncTask at a time, into a
 * cache keyed by position. A tap marks the page as read in the static pagesmap, cancels the
 * running render, may report study time, and launches the viewer. The handler either finishes the
 * activity on a render failure or closes the loading dialog after a delay.
 */
package org.lanreren.pdfdroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.common.LoadingProcessAnimation;
import cn.com.obdarix.meos.document.LanreRenLibraryLoader;
import cn.com.obdarix.meos.ui.act.MeosBindServiceAty;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.lanreren.pdfdroid.codec.PdfDocument;
import org.lanreren.pdfdroid.codec.PdfPage;

public class PdfSmallPicsActivity extends MeosBindServiceAty {

    private static final String DOCUMENT_VIEW_STATE_PREFERENCES = "DjvuDocumentViewState";
    private ArrayList<AsyncTask<String, Void, Bitmap>> listTask;
    private ResMorePicAdapter adapter;
    Bitmap bitmap;
    LoadingProcessAnimation payDialog;
    String pdfPath;
    private String studentCourseID;
    private String resourceID;
    private String resPageID;
    private String coursetitle;
    private String userName;
    /**
     * Taken from the "gotopage" extra; a value of 0 makes a tap report study time to the service.
     */
    private int lastPageCount;
    /**
     * Ensures the loading dialog is shown once per entry; the tap handler clears it so the dialog
     * appears again when the grid redraws after returning.
     */
    private boolean isFirstLoading;
    private int countToa;
    /**
     * Holds the 1-based page numbers the user has opened and is also passed to the viewer through
     * the intent. A true entry hides that page's new badge, and finish() resets the map to null.
     */
    public static HashMap<Integer, Boolean> pagesmap;
    /**
     * Set true by a tap so render tasks that have not reached doInBackground yet skip rendering
     * and return null; onResume resets it.
     */
    public static boolean isload = false;
    private boolean isShowToast;

    static {
        // Runs once, when the class is first loaded, before onCreate or any render task calls
        // PdfDocument.
        LanreRenLibraryLoader.load();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setCLassName(PdfSmallPicsActivity.class.getName());
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pdfsmallpic);
        isShowToast = true;
        Bundle extras = getIntent().getExtras();
        pdfPath = extras.getString("filepath");
        studentCourseID = extras.getString("studentCourseID");
        resourceID = extras.getString("resourceID");
        resPageID = extras.getString("resPageID");
        coursetitle = extras.getString("coursetitle");
        userName = extras.getString("userName");
        lastPageCount = extras.getInt("gotopage");
        // This document is opened only to read the page count and is recycled once the adapter
        // exists; each render task opens its own.
        PdfDocument mule = PdfDocument.openDocument(pdfPath, "");
        countToa = mule.getPageCount();
        // Replaces the static map with the one passed in; it may be null, which getView treats as
        // no page read.
        pagesmap = (HashMap<Integer, Boolean>) extras.getSerializable("pagesmap");
        GridView gridView = (GridView) this.findViewById(R.id.trial_ceter_grid);
        TextView textView = (TextView) findViewById(R.id.more_app_xml);
        textView.setText(String.format(this.getResources().getString(R.string.study_mpics_index), countToa));
        textView.getBackground().setAlpha(150);
        //设置缩略图适配器
        adapter = new ResMorePicAdapter(this, "", countToa, this);
        mule.recycle();
        gridView.setAdapter(adapter);
        listTask = new ArrayList<AsyncTask<String, Void, Bitmap>>();

        //给grid添加点击事件
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View arg1, int position,
                    long arg3) {
                isload = true;
                if (pagesmap == null) {
                    pagesmap = new HashMap<Integer, Boolean>();
                }
                // Keys are 1-based: tapping grid position 0 marks page 1 as read.
                pagesmap.put(position + 1, true);
                //点击其他任务，取消异步任务
                if (listTask.size() > 0) {
                    listTask.get(0).cancel(true);
                    ((ResMorePicAdapter.LoadImageTask) listTask.get(0)).isCancle();
                }

                //连接服务端上传进度信息
                if (lastPageCount == 0) {
                    //如果没有读过，则访问接口
                    mService.saveCourseResourceStudyTime(PdfSmallPicsActivity.class,
                            studentCourseID, resPageID, 1);
                }

                //定义intent，从缩小视图跳转到大视图中
                Intent intent = new Intent(PdfSmallPicsActivity.this, PdfViewerActivity.class);
                intent.setData(Uri.fromFile(new File(pdfPath)));
                intent.putExtra("userName", userName);
                // The viewer gets the 0-based grid position here, while pagesmap keys are 1-based.
                intent.putExtra("gotopage", position);
                intent.putExtra("studentCourseID", studentCourseID);
                intent.putExtra("resourceID", resourceID);
                intent.putExtra("resPageID", resPageID);
                intent.putExtra("pagesmap", pagesmap);
                intent.putExtra("coursetitle", coursetitle);
                intent.putExtra("isFrom", 1);
                isFirstLoading = false;
                startActivity(intent);
            }
        });
    }

    /**
     * 重新回到页面时，重置缩略图加载标志
     */
    @Override
    protected void onResume() {
        isload = false;
        // Redraws so the badges reflect pages opened in the viewer and missing thumbnails get
        // another render attempt.
        adapter.notifyDataSetChanged();
        super.onResume();
    }

    public void finish() {
        super.finish();
        // Clearing the static map keeps the next document opened here from inheriting this one's
        // read pages.
        pagesmap = null;
    }

    /**
     * 创建一个viewholder
     * 包含缩略图，缩略图标题以及新消息提醒的标志
     * 方便在图片加载过程中是比较
     */
    public class ViewHolder {

        ImageView thubImagView;
        TextView thubImagTitle;
        ImageView thubNewView;
        int imageposition;
    }

    /**
     * grid缩略图适配器
     */
    public class ResMorePicAdapter extends BaseAdapter {

        private Context context;
        private String imageUrlPath;
        private int imageToaCount;
        /**
         * Keyed by String.valueOf(position); a key is added only when rendering produced a bitmap.
         */
        private HashMap<String, Bitmap> mThumbnailCache;
        private LayoutInflater inflaterItem;
        private DecimalFormat decimalF;
        /**
         * Positions that already have a cached bitmap; getView starts no task for these.
         */
        private ArrayList<Integer> posCount;
        GridView gridView;
        private DecimalFormat decimalBF;  
        /**
         * Counts the running render tasks, kept at no more than 1 by the check in getView.
         */
        private int recodeAsynCount;

        public ResMorePicAdapter() {
        }

        public ResMorePicAdapter(Context c, String sourceStr, int imagCount, Activity activity) {
            context = c;
            imageUrlPath = sourceStr;
            imageToaCount = imagCount;
            // Pads the page number to at least three digits: position 4 is shown as "005", and
            // page 1234 as "1234".
            decimalF = new DecimalFormat("#000");
            posCount = new ArrayList<Integer>(imageToaCount);
            mThumbnailCache = new HashMap<String, Bitmap>(imageToaCount);
            gridView = (GridView) activity.findViewById(R.id.trial_ceter_grid);
            inflaterItem = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * 获得图像的总和。
         *
         * @return 图像的总和
         */
        public int getCount() {
            return imageToaCount;
        }

        /**
         * 获得与grid项关联的数据项
         *
         * @param position 指定位置
         * @return 数据项
         */
        public Object getItem(int position) {
            return position;
        }

        /**
         * 获得grid项的ID。
         *
         * @param position 指定位置
         * @return grid项ID
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * 获取单项视图，缩略图按需异步加载，同时最多一个加载线程。
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            // The first getView after creation, or after a tap, shows the loading dialog and
            // schedules message 2 for 4000 ms later to close it.
            if (payDialog == null && !isFirstLoading) {

                payDialog = new LoadingProcessAnimation();
                payDialog.showLoading(PdfSmallPicsActivity.this,
                        R.string.str_common_loaddata_message);
                isFirstLoading = true;
                // 处理当前对话框
                Message msg = sendStudyPagesHandler.obtainMessage();
                msg.what = 2;
                sendStudyPagesHandler.sendMessageDelayed(msg, 4 * 1000);
            }

            ViewHolder holder = null;
            // 加载布局
            if (convertView == null) {
                convertView = inflaterItem.inflate(R.layout.study_mpics_item, null);
                holder = new ViewHolder();
                holder.thubImagView = (ImageView) convertView.findViewById(R.id.thumbnail_icon);
                holder.thubImagTitle = (TextView) convertView.findViewById(R.id.thumbnail_title);
                holder.thubNewView = (ImageView) convertView.findViewById(R.id.new_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.thubImagView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            if (mThumbnailCache.containsKey(String.valueOf(position)) && mThumbnailCache.get(String.valueOf(position)) != null) {
                holder.thubImagView.setImageBitmap(mThumbnailCache.get(String.valueOf(position)));
                holder.thubImagTitle.setText(String.valueOf(decimalF.format(position + 1)));
                holder.thubImagTitle.setVisibility(View.VISIBLE);
                if (pagesmap != null && pagesmap.get(position + 1) != null && pagesmap.get(position + 1)) {
                    holder.thubNewView.setVisibility(View.INVISIBLE);
                } else {
                    holder.thubNewView.setVisibility(View.VISIBLE);
                }
            } else {
                Drawable mdb = context.getResources().getDrawable(R.drawable.default_document);
                holder.thubImagView.setImageDrawable(mdb);
                holder.thubImagTitle.setText(String.valueOf(decimalF.format(position + 1)));
                holder.thubImagTitle.setVisibility(View.VISIBLE);
                if (pagesmap != null && pagesmap.get(position + 1) != null && pagesmap.get(position + 1)) {
                    holder.thubNewView.setVisibility(View.INVISIBLE);
                } else {
                    holder.thubNewView.setVisibility(View.VISIBLE);
                }
                // A render starts only for an uncached position while no other task runs.
                // Positions skipped while the slot is busy are retried on the next getView, which
                // onPostExecute triggers.
                if (!posCount.contains(position) && recodeAsynCount < 1) {
                    //启动一个异步加载
                    LoadImageTask asynTask = new LoadImageTask(position);
                    asynTask.execute("");
                    listTask.add(asynTask);                                 
                    recodeAsynCount++;
                }
            }

            // Past 60 cached bitmaps, each getView evicts the entry just above the first visible
            // position: with first visible 10, position 9 is dropped. At the top of the grid the
            // key is -1, so nothing is removed.
            if(mThumbnailCache.size() > 60){
                posCount.remove(Integer.valueOf(gridView.getFirstVisiblePosition() - 1));
                mThumbnailCache.remove(String.valueOf(gridView.getFirstVisiblePosition() - 1));
            }

            return convertView;
        }

        /**
         * 异步渲染PDF页面缩略图线程
         */
        private class LoadImageTask extends AsyncTask<String, Void, Bitmap> {

            private int position;
            private long dochandle;

            public LoadImageTask(int position) {
                this.position = position;
            }

            protected Bitmap doInBackground(String... url) {

                // 初始化缩图
                Bitmap bitmaptmp = null;

                // isload is read once per task here, so a tap stops only tasks that have not
                // reached this point.
                if (!isload) {
                    PdfDocument mule = PdfDocument.openDocument(pdfPath, "");
                    dochandle = mule.docHandle;
                    PdfPage page = null;
                    try {
                        // Grid positions are 0-based and PdfPage numbers 1-based, so position 0
                        // renders page 1.
                        page = PdfPage.createPage(dochandle, position + 1);
                        // 获取显示图像
                        bitmaptmp = page.renderBitmap(110, 120, new RectF(0.0f, 0.0f, 1.0f, 1.0f));
                    } catch (Exception e) {
                        // A render failure posts message 1 to the main-thread handler, which shows
                        // the unsupported-format toast and finishes the activity. The handler also
                        // clears isShowToast, so later failures post nothing.
                        Message msg = sendStudyPagesHandler.obtainMessage();
                        msg.obj = context;
                        msg.what = 1;
                        if (isShowToast) {

                            sendStudyPagesHandler.sendMessage(msg);
                        }
                    } finally {
                        if (page != null) {
                            page.recycle();
                        }
                    }
                    // Each task closes the document it opened, whether rendering succeeded or
                    // failed.
                    mule.recycle();
                }
                return bitmaptmp;

            }

            protected void onPostExecute(Bitmap bitmap) {
                if (null != bitmap) {
                    // A null result caches nothing and leaves posCount unchanged, so that position
                    // stays eligible for another render.
                    mThumbnailCache.put(String.valueOf(position), bitmap);
                    posCount.add(position);
                }
                // Removes the head of the list, which is this task because only one runs at a
                // time.
                listTask.remove(0);
                recodeAsynCount--; 
                // The redraw calls getView again: it shows the new bitmap and starts the next
                // uncached visible page.
                notifyDataSetChanged();
            }

            public void isCancle() {
                // A task cancelled with cancel(true) never reaches onPostExecute, so this does the
                // same list and counter bookkeeping, but only if the cancel took effect.
                if (this.isCancelled()) {
                    listTask.remove(0);
                    recodeAsynCount--;
                }
            }
        }
    }

    /**
     * 处理格式不支持的提示以及加载框的关闭
     */
    public Handler sendStudyPagesHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Stops any later render failure from posting another toast and finish
                    // request.
                    isShowToast = false;
                    if (payDialog != null) {
                        payDialog.dismissLoading();
                        payDialog = null;
                    }
                    Toast.makeText(PdfSmallPicsActivity.this, "该格式暂不支持", Toast.LENGTH_SHORT).show();
                    PdfSmallPicsActivity.this.finish();
                    break;
                // Closes the dialog 4 seconds after it was shown, whether or not any thumbnail has
                // loaded.
                case 2:
                    if (payDialog != null) {
                        payDialog.dismissLoading();
                        payDialog = null;
                    }
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run too; it is empty by
            // default.
            return false;
        }
    });
}
