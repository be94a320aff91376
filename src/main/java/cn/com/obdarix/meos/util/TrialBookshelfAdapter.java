/*
 * Binds a list of products to rows that show a bitmap and a name, plus a delete icon that appears
 * while the owning activity reports long-click mode. The adapter keeps the caller's list object
 * itself, so a confirmed delete removes the item from that same list, deletes the file at the
 * product's avatar path, and redraws. The owning activity is used both as the dialog host and as
 * the source of the isLongClick flag read on each bind.
 */
package cn.com.obdarix.meos.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.sdk.model.Product;
import cn.com.obdarix.meos.ui.act.trial.ExpIndexAty;
import cn.com.obdarix.meos.ui.act.userspace.Utils;

import java.io.File;
import java.util.ArrayList;

public class TrialBookshelfAdapter extends BaseAdapter {

    private Context context ;
    private ArrayList<Product> trialBookInfoList ;
    private ExpIndexAty activity ; // 体验馆主activity
    private LayoutInflater inflaterItem;

    /**
     * Leaves every field null, and getCount and getView dereference them, so only the
     * three-argument constructor yields a usable adapter.
     */
    public TrialBookshelfAdapter() {

    }

    public TrialBookshelfAdapter(Context context , ArrayList<Product> trialBookInfoList , Activity activity) {
        this.context = context ;
        this.trialBookInfoList = trialBookInfoList ;
        // The cast throws ClassCastException unless the activity is an ExpIndexAty.
        this.activity = (ExpIndexAty) activity ;
        this.inflaterItem = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 只通知刷新数据
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return trialBookInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the Product; code needing the product reads it
        // from the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        Log.i("trial", " getView " + position);
        // Rows are recycled: the holder caches the three child views on first inflation and is
        // read back from the tag afterwards.
        if(convertView == null) {
            convertView = this.inflaterItem.inflate(R.layout.tiral_list_item_p, null);
            holder = new ViewHolder();
            holder.tiral_imageView1 = ((ImageView) convertView.findViewById(R.id.icon));
            holder.tiral_imageView2 = ((ImageView) convertView.findViewById(R.id.kill));
            holder.tiral_textView1 = ((TextView) convertView.findViewById(R.id.title));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // The listener is replaced on every bind, so its captured position always matches the row
        // this view currently shows.
        holder.tiral_imageView2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                WindowHelper.showAlertDialog(
                        activity,
                        Utils.getString(context, R.string.remind),
                        Utils.getString(context, R.string.course_delete_info),
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                // Runs only after the user confirms in the dialog. The file is
                                // deleted before the item is removed, and notifyDataSetChanged
                                // makes the list rebind rows whose positions have shifted.
                                Product book = trialBookInfoList.get(position);
                                File bookFile = new File(book.getAvatar());
                                bookFile.delete();
                                trialBookInfoList.remove(position);
                                notifyDataSetChanged();
                            }
                        });
            }
        });

        holder.tiral_imageView1.setImageBitmap(trialBookInfoList.get(position).getTrialBitmap());
        // The flag is read on each bind, so changing it on the activity shows only after the list
        // redraws, for example through notifyDataSetChanged.
        if (activity.isLongClick) {
            holder.tiral_imageView2.setVisibility(View.VISIBLE);
        } else {
            holder.tiral_imageView2.setVisibility(View.GONE);
        }
        holder.tiral_textView1.setText(trialBookInfoList.get(position).getName());
        return convertView;
    }

    class ViewHolder {

        ImageView tiral_imageView1;
        ImageView tiral_imageView2;
        TextView tiral_textView1;

    }


}
