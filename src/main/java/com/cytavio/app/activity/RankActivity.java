package com.cytavio.app.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.adapter.RankAdapter;
import com.cytavio.app.component.invalidater.ListViewScrollListener;
import com.cytavio.app.component.scroll.IXRefreshListViewListener;
import com.cytavio.app.component.scroll.XGetMoreListView;
import com.cytavio.app.component.scroll.XScrollViewBase;
import com.cytavio.app.engine.AppSettingEngine;
import com.cytavio.app.engine.RankEngine;
import com.cytavio.app.engine.UserEngine;
import com.cytavio.app.event.UIEventListener;
import com.cytavio.app.link.IntentUtils;
import com.cytavio.app.utils.PhoneUtil;
import com.cytavio.app.utils.ToastUtil;
import com.cytavio.app.utils.ViewUtils;
import com.cytavio.data.struct.AppSetting;
import com.cytavio.data.struct.Ranks;
import com.cytavio.x2.R;

import java.util.ArrayList;

/**
 * 排行
 */
public class RankActivity extends BaseActivity implements UIEventListener, View.OnClickListener {
    //TextView
    private TextView hint;
    private TextView invite_remarks;

    //Authentication Failure
    private View contact_auth;

    //Authentication Success
    private View rank_frame;

    //ScrollView
    private volatile boolean bAuth = false;
    private XGetMoreListView list;
    private RankAdapter mAdapter;
    private volatile int page_id = 0;

    //state
    private ListViewScrollListener onScrollListener = new ListViewScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            super.onScrollStateChanged(view, scrollState);
        }//end

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            int nLastItem = view.getLastVisiblePosition();
            if (nLastItem == view.getCount() - 1) {

            }
            super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }//end
    };

    private IXRefreshListViewListener mRefreshListener = new IXRefreshListViewListener() {
        @Override
        public void onTXRefreshListViewRefresh(XScrollViewBase.ScrollState refreshType) {
            XLog.d("onTXRefreshListViewRefresh  " + refreshType);
            addData(null);
        }//end
    };
    private String format;

    //Override Function
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rank_layout);
        initView();
        refresh();
        initData();

        //regist
        XApp.self().getEventController().addUIEventListener(10150, this);
        XApp.self().getEventController().addUIEventListener(10151, this);
        XApp.self().getEventController().addUIEventListener(10170, this);
    }//end

    @Override
    protected void onStart() {
        super.onStart();
        XApp.self().getEventController().addUIEventListener(10191, this);
        initRemarks();
        //auth continue
        if (RankEngine.getInstance().shouldSyncContacts() && bAuth) {
            PhoneUtil.checkAndRequestReadContactPermission(this, PhoneUtil.REQUEST_CODE_REQUEST_READ_CONTACT_PERMISSION, new PhoneUtil.Callback() {
                @Override
                public void onPermissionGet() {
                    RankEngine.getInstance().syncContacts();
                }//end
            });
        }//end
    }//end

    @Override
    protected void onPause() {
        super.onPause();
    }//end

    @Override
    protected void onStop() {
        super.onStop();
        XApp.self().getEventController().removeUIEventListener(10191, this);
    }//end

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //unregist
        XApp.self().getEventController().removeUIEventListener(10150, this);
        XApp.self().getEventController().removeUIEventListener(10151, this);
        XApp.self().getEventController().removeUIEventListener(10170, this);
    }//end

    private void initView() {
        contact_auth = findViewById(R.id.contact_auth);
        contact_auth.setOnClickListener(this);
        findViewById(R.id.bottom_tv).setOnClickListener(this);
        rank_frame = findViewById(R.id.rank_frame);
        findViewById(R.id.auth_rightnow).setOnClickListener(this);
        hint = (TextView) findViewById(R.id.rank_hint);
        invite_remarks = (TextView) findViewById(R.id.invite_remarks);
        //list
        list = (XGetMoreListView) findViewById(R.id.rank_list);
        mAdapter = new RankAdapter(this);
        if (list != null) {
            //head
            View headView = LayoutInflater.from(this).inflate(R.layout.rank_header, null);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ViewUtils.dip2px(XApp.self(), 35.0F));
            headView.setLayoutParams(params);
            list.addHeaderView(headView);
            //listener
            list.setRefreshListViewListener(mRefreshListener);
            list.setAdapter(mAdapter);
            list.setOnScrollListener(onScrollListener);
        }//end
        //Hint
        format = getString(R.string.rank_hint);
    }//end

    private void initData() {
        //Auth
        bAuth = UserEngine.getInstance().isContactAuth();
        if (bAuth) {
            ArrayList<Ranks> ranks = RankEngine.getInstance().getData(0);
            if (ranks != null && ranks.size() > 0) {
                mAdapter.addAll(ranks);
                mAdapter.notifyDataSetChanged();
                XLog.d("initData onRefreshComplete " + page_id + " " + mAdapter.getCount());
                if (mAdapter.getCount() < Ranks.total) {
                    page_id++;
                } else {
                    list.resetRefreshState();
                    list.onRefreshComplete(false);
                }
                //Hint
                hint.setText(String.format(format, Ranks.total));
            }
        }//end
    }//end

    private void initRemarks() {
        AppSetting setting = AppSettingEngine.getInstance().getSetting();
        if (setting != null) {
            invite_remarks.setText(setting.remarks);
        }
    }//end

    private void addData(Ranks.Cache dataCache) {
        ArrayList<Ranks> ranks;
        if (dataCache != null) {
            ranks = dataCache.ranks;
        } else {
            ranks = RankEngine.getInstance().getData(page_id);
        }
        if (ranks != null && ranks.size() > 0) {
            mAdapter.addAll(ranks);
            mAdapter.notifyDataSetChanged();
            XLog.d("addData onRefreshComplete " + page_id + " " + mAdapter.getCount());
            if (mAdapter.getCount() < Ranks.total) {
                page_id++;
                RankEngine.getInstance().load(page_id);
            } else {
                list.resetRefreshState();
                list.onRefreshComplete(false);
            }
            //Hint
            hint.setText(String.format(format, Ranks.total));
        }
    }//end

    private void refresh() {
        if (UserEngine.getInstance().isContactGetting()) {
            ToastUtil.toastMsg(getString(R.string.finance_auth_ing));
            finish();
            return;
        }
        bAuth = UserEngine.getInstance().isContactAuth();
        if (bAuth) {
            contact_auth.setVisibility(View.INVISIBLE);
            rank_frame.setVisibility(View.VISIBLE);
        } else {
            contact_auth.setVisibility(View.VISIBLE);
            rank_frame.setVisibility(View.INVISIBLE);
        }
    }//end

    //Override Function
    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what) {
            //Rank
            case 10150:
                Ranks.Cache dataCache = (Ranks.Cache) msg.obj;
                if (dataCache != null) {
                    //checkPage
                    int page = dataCache.page;
                    if (page == page_id && dataCache.ranks != null) {
                        addData(dataCache);
                    }
                }
                break;
            case 10170:
                refresh();
                break;
            //Remarks
            case 10191:
                initRemarks();
                break;
            default:
                break;
        }
    }//end

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //OnClick to second
            case R.id.contact_auth:
            case R.id.bottom_tv:
                IntentUtils.forward2Page(RankActivity.this, "finance");
                break;
            case R.id.auth_rightnow:
                //continue read
                PhoneUtil.checkAndRequestReadContactPermission(this, PhoneUtil.REQUEST_CODE_REQUEST_READ_CONTACT_PERMISSION, new PhoneUtil.Callback() {
                    @Override
                    public void onPermissionGet() {
                        RankEngine.getInstance().syncContacts();
                        RankActivity.this.finish();
                    }//end
                });
                break;
            default:
                break;
        }
    }//end

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //LOGIC
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == PhoneUtil.REQUEST_CODE_REQUEST_READ_CONTACT_PERMISSION) {
                //Continue
                RankEngine.getInstance().syncContacts();
                finish();
            }
        } else {
            //调用失败
            ToastUtil.toastMsg(getResources().getString(R.string.request_permission_define));
        }//end
    }//end
}//end
