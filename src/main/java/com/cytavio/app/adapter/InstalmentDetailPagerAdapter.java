/*
 * Supplies the two pages of an instalment detail pager: page 0 lists not-yet-paid instalments and
 * page 1 is a full-plan page built for the order id. Each page view is created on first
 * instantiation and kept in a field, so destroyItem only detaches it and a later instantiateItem
 * attaches the same instance again. The unpaid rows live in a copied list that feeds an
 * InstalmentDetailAdapter of type 1, created the first time page 0 is built.
 * notifyNoPayDetailsChanged pushes new rows into both this copy and that adapter, and release
 * tears the inner adapter down.
 */
package com.cytavio.app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cytavio.app.component.ViewSelectGroup;
import com.cytavio.app.component.instalment.InstalmentAllDetailPage;
import com.cytavio.app.utils.UIUtil;
import com.cytavio.data.struct.InstalmentDetail;
import com.cytavio.x2.R;

import java.util.ArrayList;
import java.util.List;

public class InstalmentDetailPagerAdapter extends PagerAdapter {

    /**
     * Page positions handled in instantiateItem; they match the fallback count of 2 in getCount.
     */
    private static final int INDEX_NO_PAY_DETAIL_VIEW = 0;
    private static final int INDEX_ALL_DETAIL_VIEW = 1;

    private int formPageTab;
    private String oid;
    private Context context;
    private ListView noPayDetailView;
    private InstalmentAllDetailPage allDetailView;

    /**
     * Assigned only in instantiateItem for page 0, so it stays null until that page has been built
     * once.
     */
    private InstalmentDetailAdapter mAdapter;

    private List<InstalmentDetail> noPayDetails = new ArrayList<>();

    private ViewSelectGroup tabGroup;

    public InstalmentDetailPagerAdapter(Context context, int formPageTab, String oid, List<InstalmentDetail> noPayDetails, ViewSelectGroup tabGroup) {
        this.context = context;
        this.tabGroup = tabGroup;
        this.oid = oid;
        this.formPageTab = formPageTab;
        if (noPayDetails != null) {
            this.noPayDetails.addAll(noPayDetails);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the cached page fields keep it so it can be added back without
        // inflating it again.
        if (object instanceof View) {
            View view = (View) object;
            container.removeView(view);
        }
    }

    /**
     * Relies on page 0 having been instantiated first, since mAdapter is assigned only there. A
     * null list is ignored; otherwise the inner list adapter is refreshed before this pager
     * notifies its own observers.
     */
    public synchronized void notifyNoPayDetailsChanged(List<InstalmentDetail> noPayDetails) {
        if (noPayDetails != null) {
            this.noPayDetails.clear();
            this.noPayDetails.addAll(noPayDetails);
            mAdapter.notifyDataSetChanged(noPayDetails);
            super.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Keeps the page count in step with the tabs; with no tab group it falls back to the two
        // known pages.
        return tabGroup != null ? tabGroup.getCount() : 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    public void release() {
        context = null;

        // Expects page 0 to have been instantiated before release, as the inner adapter exists
        // only from then on.
        mAdapter.release();
        mAdapter = null;

        tabGroup = null;

        noPayDetails.clear();
        noPayDetails = null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        switch (position) {
            case INDEX_NO_PAY_DETAIL_VIEW:
                if (noPayDetailView == null) {
                    // Inflated with no parent because it is attached to the container explicitly
                    // further down.
                    noPayDetailView = (ListView) UIUtil.loadView(context, null, R.layout.instalment_listview);
                    noPayDetailView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                        }
                    });
                }

                if (mAdapter == null) {
                    mAdapter = new InstalmentDetailAdapter(noPayDetails, 1, context);
                    noPayDetailView.setAdapter(mAdapter);
                } else {
                    // On later instantiations the existing adapter is refilled from the pager's
                    // copy, which notifyNoPayDetailsChanged keeps current.
                    mAdapter.notifyDataSetChanged(noPayDetails);
                }

                container.addView(noPayDetailView);

                view = noPayDetailView;
                break;
            case INDEX_ALL_DETAIL_VIEW:
                if (allDetailView == null) {
                    allDetailView = new InstalmentAllDetailPage(context, oid);
                }
                // Built once with the order id from the constructor and reused after destroyItem
                // has detached it.
                container.addView(allDetailView);
                view = allDetailView;
                break;
        }
        return view;
    }
}
