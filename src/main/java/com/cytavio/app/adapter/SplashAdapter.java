/*
 * Serves the pages of a splash pager, one full-size image per Splash entry, each taken from the
 * entry's resource id. Views removed in destroyItem lose their listener and tag and are parked in
 * imageViewPool, and instantiateItem takes from that pool before creating a new view. A tap on the
 * page at index 3 opens MainActivity, finishes the host when the context is an Activity, marks the
 * launch on the app instance and records a statistics action.
 */
package com.cytavio.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cytavio.app.XApp;
import com.cytavio.app.activity.MainActivity;
import com.cytavio.app.st.STConst;
import com.cytavio.app.st.StatisticManager;
import com.cytavio.data.struct.Splash;

import java.util.ArrayList;
import java.util.List;

public class SplashAdapter extends PagerAdapter implements View.OnClickListener {
    private Context context;
    private List<Splash> splashs = new ArrayList<>();

    /**
     * Holds detached page views for reuse; destroyItem adds to it and instantiateItem takes from
     * the front.
     */
    private List<ImageView> imageViewPool;

    public SplashAdapter(List<Splash> splashs, Context context) {
        // Null or empty input leaves the page list empty, giving a count of 0.
        if (splashs != null && splashs.size() > 0) {
            this.splashs.addAll(splashs);
        }
        imageViewPool = new ArrayList<>();
        this.context = context;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object o) {
        if (o instanceof ImageView) {
            ImageView view = (ImageView) o;
            // Clearing the listener matters because a pooled view may come back for a page other
            // than index 3, which must not react to taps.
            view.setOnClickListener(null);
            view.setTag(null);
            viewGroup.removeView(view);
            imageViewPool.add(view);
        }
    }

    public synchronized void notifyDataSetChanged(List<Splash> splashs) {
        if (splashs != null) {
            this.splashs.clear();
            this.splashs.addAll(splashs);
            super.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return splashs.size();
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        Splash splash = splashs.get(position);
        ImageView view;
        if (imageViewPool.isEmpty()) {
            view = new ImageView(context);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            // Reused views keep the scale type and layout params set when they were first created.
            view = imageViewPool.remove(0);
        }
        // Set again on each use because destroyItem cleared it.
        view.setTag(splash);
        view.setImageResource(splash.icon_res_id);
        // only the last page reacts to a tap
        if (position == 3) {
            view.setOnClickListener(this);
        }
        viewGroup.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    public void release() {
        imageViewPool.clear();
        imageViewPool = null;
        context = null;

        splashs.clear();
        splashs = null;
    }

    @Override
    public void onClick(View view) {
        doAction();
    }

    private void doAction() {
        // The previous-page id is sent as a boxed Long under pre_tag.
        long prePageId = STConst.ST_PAGE_ORIGINAL;
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("pre_tag", Long.valueOf(prePageId));
        context.startActivity(intent);
        // Finishing happens only when the context is an Activity, so the splash screen is not left
        // on the back stack.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        XApp.self().setLauch();
        StatisticManager.onAction(STConst.ST_ACTION_SPLASH_OPEN_CLICK);
    }
}
