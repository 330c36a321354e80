/*
 * Shows two optional groups in one list, credit cards from mActivities.mCreditCards and activities
 * from mActivities.mActivities, each led by a title row. getCount, getItemViewType and getView
 * each work out the group, and the index inside it, from the row position and the size of the card
 * list, so the three must change together. Card and activity rows share one layout and holder, and
 * images load through ImageLoader with one placeholder.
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
import com.cytavio.data.struct.Activities;
import com.cytavio.data.struct.ActivitiesItem;
import com.cytavio.data.struct.CreditCardsItem;
import com.cytavio.x2.R;

public class FindAdapter extends BaseAdapter {
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_CARD = 1;
    private Context mContext;
    private Activities mActivities;

    /**
     * The same placeholder is used for an empty url, a failed load and the loading phase, so a
     * recycled row does not show its old picture while a new one loads.
     */
    private DisplayImageOptions mOptions;

    public FindAdapter(@NonNull Context context, Activities activities) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageForEmptyUri(R.drawable.img_default);
        builder.showImageOnFail(R.drawable.img_default);
        builder.showImageOnLoading(R.drawable.img_default);
        mOptions = builder.build();

        mContext = context;
        mActivities = activities;
    }

    @Override
    public int getCount() {
        // Adds one title row per non-null group: 3 cards and 2 activities give 3 + 2 + 2 = 7 rows.
        // A null source or two null groups give 0 rows.
        int count = 0;
        if (mActivities != null) {
            if (mActivities.mCreditCards != null && mActivities.mActivities != null) {
                count = mActivities.mCreditCards.size() + mActivities.mActivities.size() + 2;
            }
            if (mActivities.mCreditCards != null && mActivities.mActivities == null) {
                count = mActivities.mCreditCards.size() + 1;
            }
            if (mActivities.mCreditCards == null && mActivities.mActivities != null) {
                count = mActivities.mActivities.size() + 1;
            }
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // With cards present the order is title, cards, title, activities. For 3 cards, positions
        // 0 and 4 are titles, 1 to 3 are cards and 5 onward are activities. Without cards the
        // activity title sits at position 0.
        if (mActivities.mCreditCards != null) {
            if (position == 0) {
                return TYPE_TITLE;
            } else if (position > 0 && position <= mActivities.mCreditCards.size()) {
                return TYPE_CARD;
            } else if (mActivities.mActivities != null) {
                if (position == mActivities.mCreditCards.size() + 1) {
                    return TYPE_TITLE;
                } else {
                    return TYPE_CARD;
                }
            }
        } else {
            if (mActivities.mActivities != null) {
                if (position == 0) {
                    return TYPE_TITLE;
                } else if (position > 0 && position <= mActivities.mActivities.size()) {
                    return TYPE_CARD;
                }
            }
        }

        // Reached only for positions outside both groups; BaseAdapter then returns 0, the title
        // type.
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two types above, because the list view keeps one recycling pool per type
        // and getView casts the recycled tag by type.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VHTitle holderTitle = null;
        ViewHolder holder = null;
        int type = getItemViewType(position);
        if (convertView == null) {
            switch (type) {
                case TYPE_TITLE:
                    holderTitle = new VHTitle();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_find_adapter_title, parent, false);
                    // The title layout's root view is the TextView itself, so no lookup is needed.
                    holderTitle.mTvTitle = (TextView) convertView;
                    convertView.setTag(holderTitle);
                    break;
                case TYPE_CARD:
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_activities, parent, false);
                    holder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                    holder.mIvContent = (ImageView) convertView.findViewById(R.id.iv_content);
                    holder.mIvState = (ImageView) convertView.findViewById(R.id.iv_state_activity);
                    holder.mTvDuration = (TextView) convertView.findViewById(R.id.tv_duration_time);
                    convertView.setTag(holder);
                    break;
            }
        } else {
            switch (type) {
                case TYPE_TITLE:
                    holderTitle = (VHTitle) convertView.getTag();
                    break;
                case TYPE_CARD:
                    holder = (ViewHolder) convertView.getTag();
                    break;

            }
        }

        switch (type) {
            case TYPE_TITLE:
                // Position 0 heads the card group, and the later title row heads the activity
                // group.
                if (position == 0 && mActivities.mCreditCards != null) {
                    holderTitle.mTvTitle.setText("办信用卡");
                }

                if (position > 0 && mActivities.mCreditCards != null) {
                    holderTitle.mTvTitle.setText("热门活动");
                }

                break;
            case TYPE_CARD:
                if (mActivities.mCreditCards != null) {
                    if (position > 0 && position <= mActivities.mCreditCards.size()) {
                        CreditCardsItem item = mActivities.mCreditCards.get(position - 1);
                        holder.mTvTitle.setText(item.mTitle);
                        // Cards have no duration or state, so both are cleared to drop values that
                        // a recycled activity row left behind.
                        holder.mTvDuration.setText("");
                        holder.mIvState.setImageBitmap(null);

                        ImageLoader.getInstance().displayImage(item.mUrlPic, holder.mIvContent, mOptions);
                    } else if (position > mActivities.mCreditCards.size() + 1) {
                        // Subtracts the cards and both title rows; with 3 cards, position 5 maps
                        // to activity index 0.
                        initActivities(position - mActivities.mCreditCards.size() - 2, holder);
                    }
                } else {
                    if (mActivities.mActivities != null) {
                        if (position > 0 && position <= mActivities.mActivities.size()) {
                            // Without cards only the activity title comes before the activities,
                            // so one is subtracted.
                            initActivities(position - 1, holder);
                        }
                    }
                }
                break;
        }


        return convertView;
    }

    private void initActivities(int position, ViewHolder holder) {
        ActivitiesItem item = mActivities.mActivities.get(position);
        holder.mTvTitle.setText(item.mTitle);
        holder.mTvDuration.setText(item.mStartTime + "——" + item.mEndTime);

        ImageLoader.getInstance().displayImage(item.mUrlPic, holder.mIvContent, mOptions);

        // States "0" and "1" share the processing badge and "2" gets the ended badge. Any other
        // value leaves the image already in the view.
        if ("0".equals(item.mState) || "1".equals(item.mState)) {
            holder.mIvState.setImageResource(R.drawable.state_activity_processing);
        } else if ("2".equals(item.mState)) {
            holder.mIvState.setImageResource(R.drawable.state_activity_end);
        }
    }

    public void notifyDataSetChanged(Activities activities) {
        // Keeps the passed object itself, not a copy. A null source makes getCount return 0.
        mActivities = activities;
        notifyDataSetChanged();
    }

    class VHTitle {
        TextView mTvTitle;
    }

    class ViewHolder {
        TextView mTvTitle;
        TextView mTvDuration;
        ImageView mIvContent;
        ImageView mIvState;
    }
}
