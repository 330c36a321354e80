/*
 * Supplies the pages of a banner ViewPager, one centre-cropped ImageView per ActionItem. Pages
 * removed in destroyItem go into imageViewPool and instantiateItem reuses them, so only about as
 * many views exist as pages alive at once. Each page is tagged with its item. A tap reads that
 * tag, opens the item's action link through IntentUtils and logs a banner click with the page
 * position. release() cancels loads on pooled views, drops the pool and context and clears the
 * items.
 */
package com.cytavio.app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cytavio.app.XApp;
import com.cytavio.app.link.IntentUtils;
import com.cytavio.app.st.STConst;
import com.cytavio.app.st.StatisticManager;
import com.cytavio.data.struct.ActionItem;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends PagerAdapter {

    private List<ActionItem> banners = new ArrayList<ActionItem>();
    private List<ImageView> imageViewPool;
    private Context context;

    public BannerAdapter(List<ActionItem> datas, Context context) {
        // An empty or null list leaves the adapter with zero pages.
        if (datas != null && datas.size() > 0) {
            this.banners.addAll(datas);
        }
        imageViewPool = new ArrayList<ImageView>();
        this.context = context;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof ImageView) {
            ImageView imv = (ImageView) object;
            // Clears the item tag so a pooled view holds no stale item while it waits to be
            // reused.
            imv.setTag(null);
            container.removeView(imv);
            imageViewPool.add(imv);
        }
    }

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
    public Object instantiateItem(ViewGroup container, final int position) {
        final ActionItem banner = banners.get(position);
        ImageView iv;
        // Only new views get the scale type and click listener. Reused views keep the ones set
        // when they were created.
        if (imageViewPool.isEmpty()) {
            iv = new ImageView(context);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doAction(v, position);
                }
            });
        } else {
            iv = imageViewPool.remove(0);
        }
        // The click handler reads this tag, so it has to be set on every bind, including for
        // reused views.
        iv.setTag(banner);
        ImageLoader.getInstance().displayImage(banner.pic_url, iv, XApp.self().opt);
        container.addView(iv);
        return iv;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so identity is the whole
        // match.
        return view == object;
    }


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
        // The tag is null only for a view cleared in destroyItem, and then no link is opened.
        ActionItem res = (ActionItem) v.getTag();
        if (res != null) {
            if (!TextUtils.isEmpty(res.action)) {
                IntentUtils.forward2LinkProxy(context, res.action);
            }
        }
        // The click is logged even when the item has no action link.
        StatisticManager.onActionWithExt(STConst.ST_ACTION_MAIN_BANNER_CLICK, String.valueOf(position));
    }
}
