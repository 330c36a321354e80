/*
 * Lists nearby merchants as cards, starting with the list MerchantEngine already holds. Each
 * onStart requests one high-accuracy location fix and shows a loading view; a good fix asks
 * MerchantEngine for merchants around it. A bad fix sends the user to GpsNotOpenActivity. A List
 * delivered as event 10430 refreshes the cards. On the first start a coarse-location permission
 * check comes before the fix. Event 19901 with popType 16 also leads to GpsNotOpenActivity. The
 * action bar's right button opens the map view of the same data.
 */
package com.cytavio.app.activity.map;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.activity.BaseActivity;
import com.cytavio.app.component.ActionBar;
import com.cytavio.app.component.card.CardAdapter;
import com.cytavio.app.component.dialog.LoadingView;
import com.cytavio.app.component.dialog.XinDialog;
import com.cytavio.app.engine.MerchantEngine;
import com.cytavio.app.event.UIEventListener;
import com.cytavio.app.st.STConst;
import com.cytavio.app.st.StatisticManager;
import com.cytavio.app.utils.PhoneUtil;
import com.cytavio.data.struct.NearbyMerchant;
import com.cytavio.x2.R;

import java.util.List;

public class NearbyMerchantListActivity extends BaseActivity implements UIEventListener
{
    private ActionBar mActionBar;
    private ListView mListView;
    private View mEmptyView;
    private CardAdapter mAdapter;
    private LoadingView mLoadingView;
    /**
     * Set true when back dismisses the loading view and false each time a location request starts.
     */
    private boolean mIsCanceled;
    private boolean mIsFirstStart = true;

    public AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;

    /**
     * A good fix asks MerchantEngine for merchants around its latitude and longitude, with
     * arguments true and 10. Any error code opens GpsNotOpenActivity and closes this list; a null
     * fix is ignored.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    MerchantEngine.getInstance().getNearbyMerchants(true, aMapLocation.getLatitude(), aMapLocation.getLongitude(), 10);
                } else {
                    Intent intent = new Intent(NearbyMerchantListActivity.this, GpsNotOpenActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nearby_merchant_list_layout);
        // Listening for 10430 lasts from here to onDestroy, so results that arrive while the
        // activity is stopped still refresh the list.
        XApp.self().getEventController().addUIEventListener(10430, this);
        initView();
        initListener();
        initData();
    }

    @Override
    public long getActivityPageId() {
        return STConst.ST_PAGE_NEARBY_MERCHANT_LIST;
    }

    private void initListener() {
        mActionBar.setRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开地图
                StatisticManager.onAction(STConst.ST_ACTION_NEARBY_MERCHANT_LIST_MAP_MODE_CLICK);
                // The map opens with FROM_USER_LOCATION and no merchant position, so it centres on
                // the user's first fix and preselects no merchant.
                Intent intent = new Intent(NearbyMerchantListActivity.this, NearbyMerchantActivity.class);
                intent.putExtra(NearbyMerchantActivity.KEY_ACTION_FROM_PAGE, NearbyMerchantActivity.FROM_USER_LOCATION);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        initMerchantData();
        initLocationDaata();
    }

    private void initMerchantData() {
        // Shows the merchants MerchantEngine already holds before any new fix arrives.
        freshNearbyMerchantData(MerchantEngine.getInstance().getNearbyMerchants());
    }

    private void initLocationDaata() {
        mLocationClient = new AMapLocationClient(XApp.self());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //获取一次定位结果
        mLocationOption.setOnceLocation(true);
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Event 19901 is only handled between onStart and onStop.
        XApp.self().getEventController().addUIEventListener(19901,this);
        // Only the first start checks the coarse location permission, with a dialog tagged popType
        // 16 if it is missing. Location starts from the callback once the permission is granted;
        // later starts skip the check.
        if (mIsFirstStart){
            mIsFirstStart = false;
            XinDialog.DialogInfo info = new XinDialog.DialogInfo();
            info.content = "您缺少获取位置信息权限，是否前去设置？";
            info.positive = "去设置";
            info.negative = "取消";
            info.isCloseOnBack = true;
            info.popType = 16;
            PhoneUtil.checkAndRequestPermission(NearbyMerchantListActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION, PhoneUtil.REQUEST_CODE_ACCESS_COARSE_LOCATION, info,new PhoneUtil.Callback() {
                @Override
                public void onPermissionGet() {
                    mLocationClient.startLocation();
                    mIsCanceled = false;
                    mLoadingView.showView();
                }
            });
        }else {
            mLocationClient.startLocation();
            mIsCanceled = false;
            mLoadingView.showView();
        }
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
        XApp.self().getEventController().removeUIEventListener(19901,this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XApp.self().getEventController().removeUIEventListener(10430, this);
        if (mAdapter != null) {
            mAdapter.release();
            mAdapter = null;
        }
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
    }

    private void initView() {
        mActionBar = (ActionBar)findViewById(R.id.action_bar);
        mListView = (ListView)findViewById(R.id.list_view);
        mEmptyView = findViewById(R.id.empty_view);
        // The ListView shows mEmptyView whenever the adapter has no rows.
        mListView.setEmptyView(mEmptyView);
        mLoadingView = (LoadingView)findViewById(R.id.loading_view);
    }

    private void freshNearbyMerchantData(List<NearbyMerchant> nearbyMerchants) {
        // The first call creates and attaches the adapter; later calls hand the new list to the
        // existing adapter.
        if (mAdapter == null) {
            mAdapter = new CardAdapter(this, nearbyMerchants);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged(nearbyMerchants);
        }
    }

    @Override
    public void handleUIEvent(Message msg) {
        XLog.d("handleUIEvent " + msg.what);
        switch (msg.what) {
            case 10430:
                // Event 19906 is sent on every 10430, before the payload is checked; a payload
                // that is not a List leaves the cards as they are.
                XApp.sendEvent(19906);
                if (msg.obj instanceof List) {
                    List<NearbyMerchant> nearbyMerchants = (List<NearbyMerchant>) msg.obj;
                    freshNearbyMerchantData(nearbyMerchants);
                }
                break;
            case 19901:
                if (msg.obj instanceof Integer){
                    int popType = (Integer)msg.obj;
                    // popType 16 matches the permission dialog built in onStart; that event opens
                    // GpsNotOpenActivity and closes this list.
                    if (popType == 16){
                        Intent intent = new Intent(this, GpsNotOpenActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandled = true;
        // While loading is shown, back only hides it and marks the request canceled, and returning
        // true keeps the activity open.
        if (keyCode == KeyEvent.KEYCODE_BACK && mLoadingView.isVisible()) {
            mLoadingView.hideView();
            mIsCanceled = true;
        } else {
            isHandled = super.onKeyDown(keyCode, event);
        }
        return isHandled;
    }
}
