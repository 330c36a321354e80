/*
 * Shows one instalment order, found by the oid passed in the intent, with summary labels at the
 * top, a two-tab pager of instalment details below, and a contract button. Data is read from
 * InstalmentDetailEngine. Between onCreate and onDestroy the activity listens for three UI events
 * from the app's event controller, which reload the pager or the labels, or open a link carried in
 * an XResponse. The pager and the tab group follow each other, and the starting tab is picked from
 * the from_page_tab extra.
 */
package com.cytavio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.adapter.InstalmentDetailPagerAdapter;
import com.cytavio.app.component.ViewSelectGroup;
import com.cytavio.app.engine.InstalmentDetailEngine;
import com.cytavio.app.engine.OrderEngine;
import com.cytavio.app.event.UIEventListener;
import com.cytavio.app.link.IntentUtils;
import com.cytavio.app.st.STConst;
import com.cytavio.data.XResponse;
import com.cytavio.data.struct.InstalmentDetail;
import com.cytavio.x2.R;

import java.util.ArrayList;
import java.util.List;

public class InstalmentDetailActivity extends BaseActivity implements UIEventListener{
    public static final String KEY_OID = "instalment_oid";
    public static final String KEY_FROM_PAGE_TAB = "from_page_tab";
    private static final int TAB_COUNT = 2;
    private TextView tv_order_money, tv_period_total, tv_mname, tv_starttime;
    private ViewPager view_pager;
    private InstalmentDetailPagerAdapter mPagerAdapter;
    private ViewSelectGroup tabGroup;
    private String mOid;
    private String mContractUrl;
    private int fromPageTab;
    private View mViewCheckContract;
    private int INDEX_FIRST_TAB = 0;
    private int INDEX_SECOND_TAB = 1;
    private List<InstalmentDetail> noPayDetails = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.instalment_detail_layout);
        // Each id added here is removed again in onDestroy, so adding an id means adding its
        // removal there too.
        XApp.self().getEventController().addUIEventListener(10300, this);
        XApp.self().getEventController().addUIEventListener(10301, this);
        XApp.self().getEventController().addUIEventListener(10421, this);
        Intent intent = getIntent();
        mOid = intent.getStringExtra(KEY_OID);
        // Defaults to 0, the first tab; the same value is also handed to the pager adapter.
        fromPageTab = intent.getIntExtra(KEY_FROM_PAGE_TAB, 0);
        // initView must run first, because the later steps use the pager, tab group, labels and
        // contract view that it looks up.
        initView();
        initNoPayDetails();
        initLabel();
        initEvent();
        // Values other than 0 and 1 make no selection call here.
        if (fromPageTab == 0) {
            tabGroup.setSelectedIndex(INDEX_FIRST_TAB);
        } else if (fromPageTab == 1) {
            tabGroup.setSelectedIndex(INDEX_SECOND_TAB);
        }
    }

    private void initEvent(){
        mViewCheckContract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click only hands the oid to OrderEngine; navigation happens in handleUIEvent
                // when event 10421 arrives with an XResponse.
                OrderEngine.getInstance().getSeal(mOid);
            }
        });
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
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XApp.self().getEventController().removeUIEventListener(10300, this);
        XApp.self().getEventController().removeUIEventListener(10301, this);
        XApp.self().getEventController().removeUIEventListener(10421, this);
        // The null check covers the case where no unpaid list was ever loaded, so the adapter was
        // never created.
        if (mPagerAdapter != null) {
            mPagerAdapter.release();
            mPagerAdapter = null;
        }
    }

    private void initView() {
        mViewCheckContract = findViewById(R.id.check_contract);
        view_pager = (ViewPager) findViewById(R.id.view_pager);

        tv_order_money = (TextView) findViewById(R.id.tv_order_money);
        tv_period_total = (TextView) findViewById(R.id.tv_period);
        tv_mname = (TextView) findViewById(R.id.tv_mname);
        tv_starttime = (TextView) findViewById(R.id.tv_starttime);
        LinearLayout vTabWidget = (LinearLayout)findViewById(R.id.tabWidget);
        ArrayList<View> views = new ArrayList<>();
        int count = vTabWidget.getChildCount();
        // Only RelativeLayout children become tabs, in layout order, and a tab's index doubles as
        // the page index in both listeners below.
        for (int i = 0; i < count; i++) {
            View view = vTabWidget.getChildAt(i);
            if (view instanceof RelativeLayout) {
                views.add(view);
            }
        }
        tabGroup = new ViewSelectGroup(views);

        view_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                XLog.d("onPageSelected(" + position + ")");
                tabGroup.setSelectedIndex(position);
            }
        });
        tabGroup.setListener(new ViewSelectGroup.OnSelectChangeListener() {

            @Override
            public void onViewSelectChanged(View view, int tag) {
                XLog.d("onViewSelectChanged(" + tag + ")");
                view_pager.setCurrentItem(tag, false);
            }
        });

    }


    private void initNoPayDetails(){
        ArrayList<InstalmentDetail> list = InstalmentDetailEngine.getInstance().getNoPayDetails(mOid);
        // A null list leaves the pager without an adapter until a later 10300 event brings one.
        // The first non-null list creates the adapter, and later lists update it in place.
        if (list != null){
            if (mPagerAdapter == null) {
                mPagerAdapter = new InstalmentDetailPagerAdapter(this, fromPageTab, mOid, list, tabGroup);
                view_pager.setAdapter(mPagerAdapter);
            }else{
                mPagerAdapter.notifyNoPayDetailsChanged(list);
            }
        }
    }

    private void initLabel(){
        List<InstalmentDetail> list = InstalmentDetailEngine.getInstance().getAllDetails(mOid);
        // An empty list leaves every label as it was laid out.
        if (list.size() != 0){
            InstalmentDetail detail = list.get(0);
            tv_order_money.setText("¥"+InstalmentDetail.ordermoney);
            // Progress shows as repaid over total; for example, 3 repaid of 12 gives "3/12".
            tv_period_total.setText(String.valueOf(InstalmentDetail.period_repay)+"/"+String.valueOf(InstalmentDetail.period_total));
            // The start-time and mname lines are only set when their value is non-empty, so an
            // empty value keeps the layout's text.
            if (!TextUtils.isEmpty(InstalmentDetail.starttime)){
                tv_starttime.setText(String.format(getResources().getString(R.string.instalment_detail_start_time), InstalmentDetail.starttime));
            }
            if (!TextUtils.isEmpty(InstalmentDetail.mname)) {
                tv_mname.setText(String.format(getResources().getString(R.string.instalment_detail_mname), InstalmentDetail.mname));
            }
        }
    }

    @Override
    public long getActivityPageId() {
        return STConst.ST_PAGE_INSTALMENT_DETAIL;
    }

    @Override
    public void handleUIEvent(Message msg) {
        XLog.d("handleUIEvent " + msg.what);
        // 10300 reloads the unpaid details and 10301 the labels, while 10421 opens the string from
        // an XResponse through the link proxy; other ids are ignored.
        switch (msg.what){
            case 10300:
                initNoPayDetails();
                break;
            case 10301:
                initLabel();
                break;
            case 10421:{
                // Anything other than an XResponse in msg.obj, including null, is ignored.
                if (msg.obj instanceof XResponse) {
                    XResponse resp = (XResponse) msg.obj;
                    IntentUtils.forward2LinkProxy(this, resp.str_ret, "查看合同");
                }
            }
            break;
        }
    }
}
