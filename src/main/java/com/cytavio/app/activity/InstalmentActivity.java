/*
 * Shows a two-page pager of instalment sections with a row of tab views kept in step with it. The
 * start tab comes from the launching intent. initView then collects the tab views and wires the
 * pager and the tab group to follow each other. Only after that does it attach the adapter, which
 * also receives the tab group.
 */
package com.cytavio.app.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cytavio.app.XLog;
import com.cytavio.app.adapter.InstalmentSectionsPageAdapter;
import com.cytavio.app.component.ViewSelectGroup;
import com.cytavio.x2.R;

import java.util.ArrayList;

public class InstalmentActivity extends BaseActivity {
    public static final int INDEX_PAYING = 0;
    public static final int INDEX_PAYED = 1;
    public static final String KEY_SELECT_TAB_INDEX = "select_tab_index";

    private ViewPager mViewPager;
    private ViewSelectGroup mTabGroup;
    private int mCurrentIndex = 0;
    private InstalmentSectionsPageAdapter mPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.instalment_layout);
        initIntent();
        initView();
    }

    private void initIntent() {
        // A missing extra falls back to INDEX_PAYING; for example, an intent carrying INDEX_PAYED
        // (1) opens on the second page.
        mCurrentIndex = getIntent().getIntExtra(KEY_SELECT_TAB_INDEX, INDEX_PAYING);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        LinearLayout vTabWidget = (LinearLayout)findViewById(R.id.tabWidget);
        ArrayList<View> views = new ArrayList<>();
        int count = vTabWidget.getChildCount();
        // Only RelativeLayout children count as tabs, so a tab's position in this list is the
        // pager page it maps to, and other children of the widget are skipped.
        for (int i = 0; i < count; i++) {
            View view = vTabWidget.getChildAt(i);
            if (view instanceof RelativeLayout) {
                views.add(view);
            }
        }
        mTabGroup = new ViewSelectGroup(views);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                XLog.d("onPageSelected(" + position + ")");
                // Keeps mCurrentIndex in step with swipes as well as with tab taps, since a tap
                // moves the pager and the pager then reports the new page here.
                mCurrentIndex = position;
                mTabGroup.setSelectedIndex(position);
            }
        });
        mTabGroup.setListener(new ViewSelectGroup.OnSelectChangeListener() {

            @Override
            public void onViewSelectChanged(View view, int tag) {
                XLog.d("onViewSelectChanged(" + tag + ")");
                // The tab tag is used directly as the page index, with no smooth scroll.
                mViewPager.setCurrentItem(tag, false);
            }
        });

        mTabGroup.setSelectedIndex(mCurrentIndex);
        mPagerAdapter = new InstalmentSectionsPageAdapter(getSupportFragmentManager(), mTabGroup);
        mViewPager.setAdapter(mPagerAdapter);
        // This call must follow setAdapter, because before an adapter is set the pager has no
        // pages and the starting index would not take effect.
        mViewPager.setCurrentItem(mCurrentIndex, false);
    }
}
