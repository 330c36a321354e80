/*
 * Shows banners as list rows, one image per row, reused through a holder stored under key_holder.
 * Each row's image gets its ActionItem and a fresh click listener on every bind. A tap opens the
 * item's action link through IntentUtils and logs a banner click with the row position. The
 * adapter copies the items into its own list, and notifyDataSetChanged(List) replaces them. Every
 * inflated image view is recorded so release() can cancel pending loads, and after release() the
 * pool and context are null, so the adapter must not be used again.
 */
package com.cytavio.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cytavio.app.XApp;
import com.cytavio.app.link.IntentUtils;
import com.cytavio.app.st.STConst;
import com.cytavio.app.st.StatisticManager;
import com.cytavio.app.utils.UIUtil;
import com.cytavio.data.struct.ActionItem;
import com.cytavio.x2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List-based form of the banner: each row holds one image, which is tagged with its ActionItem
 * under key_banner.
 */
public class BannerListAdapter extends BaseAdapter {

    private List<ActionItem> banners = new ArrayList<ActionItem>();
    /**
     * One entry per inflated row, added only at inflation, so release() can cancel image loads on
     * every row view built.
     */
    private List<ImageView> imageViewPool;
    private Context context;

    public BannerListAdapter(List<ActionItem> datas, Context context) {
        // A null or empty list leaves zero rows.
        if (datas != null && datas.size() > 0) {
            this.banners.addAll(datas);
        }
        imageViewPool = new ArrayList<ImageView>();
        this.context = context;
    }

    /**
     * A null list is ignored, keeping the current banners.
     */
    public synchronized void notifyDataSetChanged(List<ActionItem> datas) {
        if (datas != null) {
            this.banners.clear();
            this.banners.addAll(datas);
            super.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public Object getItem(int position) {
        return banners.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        final ActionItem action = banners.get(position);
        ViewHolder holder = null;
        if (contentView == null) {
            holder = new ViewHolder();
            contentView = UIUtil.loadView(context, parent, R.layout.item_banner);
            holder.pic = (ImageView) contentView.findViewById(R.id.pic);
            // Recorded once per new row. Reused rows are already in the pool.
            imageViewPool.add(holder.pic);
            contentView.setTag(R.id.key_holder, holder);
        } else {
            holder = (ViewHolder) contentView.getTag(R.id.key_holder);
        }
        // doAction reads the item from the clicked image view.
        holder.pic.setTag(R.id.key_banner, action);
        holder.initView(action, position);
        return contentView;
    }


    /**
     * Walking from the last index down keeps each removal cheap and the remaining indices stable.
     */
    public void release() {
        if (null != imageViewPool) {
            int size = imageViewPool.size();
            int i = size - 1;
            while (i >= 0) {
                ImageView imv = imageViewPool.remove(i);
                ImageLoader.getInstance().cancelDisplayTask(imv);
                i--;
            }
        }
        imageViewPool = null;
        context = null;
        banners.clear();
    }
    private void doAction(View v, int position) {
        ActionItem res = (ActionItem) v.getTag(R.id.key_banner);
        if (res != null) {
            if (!TextUtils.isEmpty(res.action)) {
                IntentUtils.forward2LinkProxy(context, res.action);
            }
        }
        // Logs the click whether or not a link was opened. The position is sent as its decimal
        // string, for example "3".
        StatisticManager.onActionWithExt(STConst.ST_ACTION_MAIN_BANNER_CLICK, String.valueOf(position));
    }
    private class ViewHolder {
        ImageView pic;

        void initView(final ActionItem item, final int position) {
            if (item == null) {
                return;
            }
            // Replaced on each bind so the position passed to doAction matches the row's current
            // item.
            pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doAction(v, position);
                }
            });
            // With no URL the loader cancels any pending load for the view and shows the options'
            // empty-URL picture, the default one.
            ImageLoader.getInstance().displayImage(item.pic_url, pic,
                    XApp.self().opt);
        }
    }
}
