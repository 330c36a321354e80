/*
 * Feeds a list view with activity entries: each row shows a title, a start-to-end time range, a
 * picture loaded asynchronously through the Universal Image Loader singleton, and a status badge
 * chosen from the item's state string. Rows are reused through a ViewHolder kept as the row's
 * plain tag. The list is held by reference, so new data goes in through notifyDataSetChanged(List)
 * rather than by changing the list behind the adapter.
 */
package com.cytavio.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cytavio.data.struct.ActivitiesItem;
import com.cytavio.x2.R;

import java.util.List;

public class ActivitiesAdapter extends BaseAdapter {

    public static final String STATE_UNSATRT = "0"; //活动未开始
    public static final String STATE_PROCESSING = "1"; //活动进行中
    public static final String STATE_END = "2"; //活动结束

    private Context mContext;
    private List<ActivitiesItem> mList;
    /**
     * Built once in the constructor. The same default drawable is used while loading, on failure
     * and for an empty URL, so a reused row does not keep showing the previous item's picture
     * while the new one loads.
     */
    private DisplayImageOptions mOptions;

    public ActivitiesAdapter(@NonNull Context c, List<ActivitiesItem> list) {
        DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
        b.showImageForEmptyUri(R.drawable.img_default);
        b.showImageOnFail(R.drawable.img_default);
        b.showImageOnLoading(R.drawable.img_default);
        mOptions = b.build();

        mContext = c;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows until data arrives.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return mList != null ? position : 0;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == contentView) {
            holder = new ViewHolder();
            // Inflated with the parent for layout params but not attached, since the list view
            // attaches rows itself.
            contentView = LayoutInflater.from(mContext).inflate(R.layout.item_activities, parent, false);
            holder.mTvTitle = (TextView) contentView.findViewById(R.id.tv_title);
            holder.mTvDuration = (TextView) contentView.findViewById(R.id.tv_duration_time);
            holder.mIvContent = (ImageView) contentView.findViewById(R.id.iv_content);
            holder.mIvState = (ImageView) contentView.findViewById(R.id.iv_state_activity);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        ActivitiesItem item = mList.get(position);
        if (null != item) {
            holder.mTvTitle.setText(item.mTitle);
            // For example, a start of "10:00" and an end of "12:00" show as "10:00——12:00".
            holder.mTvDuration.setText(item.mStartTime + "——" + item.mEndTime);
            ImageLoader.getInstance().displayImage(item.mUrlPic, holder.mIvContent, mOptions);

            // States "0" and "1" share the processing badge. Only "2" sets the ended badge, and
            // any other value sets no badge image.
            if (STATE_UNSATRT.equals(item.mState) || STATE_PROCESSING.equals(item.mState)) {
                holder.mIvState.setImageResource(R.drawable.state_activity_processing);
            } else if (STATE_END.equals(item.mState)) {
                holder.mIvState.setImageResource(R.drawable.state_activity_end);
            }
        }

        return contentView;
    }

    /**
     * Takes the new list by reference, so null is allowed and shows zero rows, then asks the view
     * to redraw.
     */
    public void notifyDataSetChanged(List<ActivitiesItem> list) {
        mList = list;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView mTvTitle;
        TextView mTvDuration;
        ImageView mIvContent;
        ImageView mIvState;
    }
}
