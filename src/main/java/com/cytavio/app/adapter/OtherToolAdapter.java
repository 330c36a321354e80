/*
 * Fills a grid of tool entries, each cell showing a title and an icon loaded from a URL through
 * Universal Image Loader. Cells keep a holder under a keyed tag, and each item is also tagged on
 * its cell for click handling. Every ImageView that getView creates is kept in iconPool so that
 * release can cancel any image load still pending for it before the pool is dropped.
 */
package com.cytavio.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cytavio.app.XApp;
import com.cytavio.app.utils.UIUtil;
import com.cytavio.data.struct.ActionItem;
import com.cytavio.x2.R;

import java.util.ArrayList;
import java.util.List;

public class OtherToolAdapter extends BaseAdapter {

    private Context context;
    private List<ActionItem> items = new ArrayList<>();
    /**
     * Grows by one each time getView inflates a new cell, so it holds every icon view this adapter
     * has created.
     */
    private List<ImageView> iconPool;

    public OtherToolAdapter(Context context, List<ActionItem> items) {
        this.context = context;
        if (items != null) {
            this.items.addAll(items);
        }
        iconPool = new ArrayList<>();
    }

    public synchronized void notifyDataSetChanged(List<ActionItem> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            super.notifyDataSetChanged();
        }
    }

    public void release() {
        context = null;

        items.clear();
        items = null;

        // Walking from the end empties the pool one entry at a time while cancelling each view's
        // pending display task.
        for (int i = iconPool.size() - 1; i >= 0; i--) {
            ImageLoader.getInstance().cancelDisplayTask(iconPool.remove(i));
        }
        iconPool = null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ActionItem item;

        item = items.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            // New cells are inflated against the parent and get their holder attached once;
            // recycled cells take it back from the key_holder tag.
            convertView = UIUtil.loadView(context, parent, R.layout.other_tool_grid_item);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            iconPool.add(holder.icon);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(R.id.key_holder, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.key_holder);
        }
        holder.initView(item);
        convertView.setTag(R.id.key_other_tool, item);
        return convertView;
    }

    private class ViewHolder {
        TextView title;
        ImageView icon;

        void initView(ActionItem item) {

            if (item != null) {

                // A null or empty icon URL skips the load, so a recycled cell keeps the image it
                // last showed; the title is still set.
                if (!TextUtils.isEmpty(item.icon)) {
                    // Display options come from the shared XApp instance.
                    ImageLoader.getInstance().displayImage(item.icon, icon, XApp.self().opt);
                }

                title.setText(item.title);
            }
        }
    }
}
