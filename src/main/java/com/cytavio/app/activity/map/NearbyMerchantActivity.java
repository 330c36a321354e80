/*
 * Shows nearby merchants from MerchantEngine as markers on an AMap 2D map. A card gives the
 * selected merchant's name, distance and address, with buttons to navigate, call or recentre on
 * the user. The intent gives the index of the merchant to preselect and the page that opened the
 * map. From the merchant page the camera jumps to that merchant once the map loads; from the user
 * page it jumps to the first location fix. The activity is the map's LocationSource: activate
 * builds the location client, onLocationChanged stores each good fix and passes it back to the
 * map, and deactivate tears the client down.
 */
package com.cytavio.app.activity.map;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.cytavio.app.XLog;
import com.cytavio.app.activity.BaseActivity;
import com.cytavio.app.component.ActionBar;
import com.cytavio.app.component.dialog.XinDialog;
import com.cytavio.app.engine.MerchantEngine;
import com.cytavio.app.event.UIEventListener;
import com.cytavio.app.link.IntentUtils;
import com.cytavio.app.st.STConst;
import com.cytavio.app.st.StatisticManager;
import com.cytavio.app.utils.JZLocationConverter;
import com.cytavio.app.utils.PhoneUtil;
import com.cytavio.data.struct.NearbyMerchant;
import com.cytavio.x2.R;

import java.util.List;

public class NearbyMerchantActivity extends BaseActivity implements UIEventListener
, View.OnClickListener, AMap.OnMarkerClickListener, AMap.OnMapLoadedListener
, LocationSource, AMapLocationListener
{
    /**
     * Intent extra holding the index of the merchant to preselect within MerchantEngine's nearby
     * list; reads as -1 when missing.
     */
    public static final String KEY_ACTION_MERCHANT_POSITION = "MERCHANT_POSITION";
    /**
     * Intent extra holding FROM_USER_LOCATION or FROM_MERCHANT_LOCATION. A missing value reads as
     * -1, which matches neither, so the camera never moves on its own.
     */
    public static final String KEY_ACTION_FROM_PAGE = "FROM_PAGE";

    public static final int FROM_USER_LOCATION = 0;
    public static final int FROM_MERCHANT_LOCATION = 1;

    private MapView mMapView = null;
    private ActionBar mActionBar;
    private TextView mTvMerchantName;
    private TextView mTvDistance;
    private TextView mTvAddress;
    private View mViewNavigation;
    private View mViewCall;
    private View mViewLocation;
    private View mViewMerchantDetailCard;

    private AMap aMap;
    private UiSettings mUiSettings;

    public AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Cleared after the first accepted fix, so the camera centres on the user at most once; later
     * fixes only move the location icon.
     */
    private boolean mIsFirstLocation = true;
    /**
     * Callback the map hands over in activate and deactivate nulls; each good fix is passed to it
     * so the map can draw the user's position.
     */
    private LocationSource.OnLocationChangedListener mUserLocationListener;
    /**
     * Last good fix, read by the btn_location handler; while it is null that button does nothing.
     */
    private LatLng mUserLocation;

    /**
     * Marker now showing the selected icon, kept so the next marker tap can give it back the plain
     * icon.
     */
    private Marker mLastMarker;
    /**
     * Merchant on the card and the target of navigate and call; it starts as the one at position
     * and changes on each matching marker tap.
     */
    private NearbyMerchant mMerchant;
    private List<NearbyMerchant> mMerchants;
    private int position;
    private int mFromPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nearby_merchant_layout);
        mMapView = (MapView) findViewById(R.id.map);
        // MapView must get onCreate with the saved state before initMap calls getMap on it.
        mMapView.onCreate(savedInstanceState);
        initIntentData();
        initView();
        // initData needs the views from initView and the list and index from initIntentData, so
        // these three calls must stay in this order.
        initData();
    }

    @Override
    public long getActivityPageId() {
        return STConst.ST_PAGE_NEARBY_MERCHANT_MAP_MODE;
    }

    private void initIntentData() {
        Intent intent = getIntent();
        position = intent.getIntExtra(KEY_ACTION_MERCHANT_POSITION, -1);
        mFromPage = intent.getIntExtra(KEY_ACTION_FROM_PAGE, -1);
        mMerchants = MerchantEngine.getInstance().getNearbyMerchants();
        // A position at or past the list size is not checked here, so get would throw. When the
        // list is null, addMarkersToMap adds no markers.
        if (mMerchants == null || mMerchants.size() == 0 || position < 0) {
            // get data error
        } else {
            mMerchant = mMerchants.get(position);
        }
    }

    private void initView() {
        mActionBar = (ActionBar)findViewById(R.id.action_bar);
        mActionBar.setRightBtnClickListener(this);
        mTvMerchantName = (TextView)findViewById(R.id.merchant_name);
        mTvDistance = (TextView)findViewById(R.id.distance);
        mTvAddress = (TextView)findViewById(R.id.address);
        mViewNavigation = findViewById(R.id.navigation);
        mViewNavigation.setOnClickListener(this);
        mViewCall = findViewById(R.id.call_phone);
        mViewCall.setOnClickListener(this);
        mViewLocation = findViewById(R.id.btn_location);
        mViewLocation.setOnClickListener(this);
        mViewMerchantDetailCard = findViewById(R.id.merchant_detail_card);
        mViewMerchantDetailCard.setOnClickListener(this);
        // Both known source pages start with the card hidden; it becomes visible in onMapLoaded
        // for the merchant page or on a marker tap.
        if (mFromPage == FROM_USER_LOCATION){
            mViewMerchantDetailCard.setVisibility(View.INVISIBLE);
        } else if (mFromPage == FROM_MERCHANT_LOCATION) {
            mViewMerchantDetailCard.setVisibility(View.INVISIBLE);
        }
    }

    private void initData() {
        initMerchantData();
        initMap();
        initLocation();
    }

    private void initMerchantData() {
        if (mMerchant != null) {
            mTvMerchantName.setText(mMerchant.name);
            // Distance is shown as a bare count of metres, so a distance of 350 shows as 350m.
            mTvDistance.setText(mMerchant.distance + "m");
            mTvAddress.setText(mMerchant.address);
        }
    }

    private void initMap() {
        // The null check keeps the map from being set up twice if initMap runs again.
        if (aMap == null) {
            aMap = mMapView.getMap();
            mUiSettings = aMap.getUiSettings();
            mUiSettings.setZoomControlsEnabled(false);
            aMap.setLocationSource(this);// 设置定位监听
            mUiSettings.setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
            aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
            // This later call overrides the one above, so the map's own location button stays
            // hidden and the layout's btn_location takes its role.
            mUiSettings.setMyLocationButtonEnabled(false);
            mUiSettings.setScaleControlsEnabled(true);
            aMap.setMyLocationEnabled(true);
            setUpMap();
        }
    }

    private void initLocation() {
        // Styles the user-location layer with the app's own icon and uses the translucent colour
        // for both the outline and the fill of the accuracy circle.
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.guide_my_location));
        myLocationStyle.strokeColor(getResources().getColor(R.color.translucent));
        myLocationStyle.radiusFillColor(getResources().getColor(R.color.translucent));
        myLocationStyle.strokeWidth(1.0f);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setLocationSource(this);
        aMap.setMyLocationEnabled(true);
    }

    private void setUpMap() {
        // onMapLoaded handles the camera move for the merchant page, and marker taps go to
        // onMarkerClick.
        aMap.setOnMapLoadedListener(this);
        aMap.setOnMarkerClickListener(this);
        addMarkersToMap();
    }

    private void addMarkersToMap() {
        for (int i = 0; mMerchants != null && i < mMerchants.size(); i++) {

            // Only the marker at the intent's position gets the selected icon and is stored in
            // mLastMarker; with position -1 none is selected. Anchor (0.5, 1) puts the bottom
            // centre of the pin on the merchant's point.
            if (i == position) {
                mLastMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 1).position(mMerchants.get(i).latLng)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.merchant_marker_select)));
            } else {
                aMap.addMarker(new MarkerOptions().anchor(0.5f, 1).position(mMerchants.get(i).latLng)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.merchant_marker)));
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restarts updates stopped in onStop; the client itself is only created in activate.
        mLocationClient.startLocation();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        // MapView needs the activity's pause, resume, destroy and save-state calls forwarded to
        // it, which these overrides do.
        mMapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mLocationClient.stopLocation();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location client is released before the map view.
        mLocationClient.onDestroy();
        mMapView.onDestroy();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void handleUIEvent(Message msg) {
        XLog.d("handleUIEvent " + msg.what);
        // No event has a case yet, so each message is only logged.
        switch (msg.what) {

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_right:
                // 关闭
                StatisticManager.onAction(STConst.ST_ACTION_NEARBY_MERCHANT_LIST_MODE_CLICK);
                finish();
                break;
            case R.id.navigation:
                // 导航
                StatisticManager.onAction(STConst.ST_ACTION_NEARBY_MERCHANT_NAVIGATION_CLICK);
                // Opens an outside map app at the merchant now on the card.
                guideOnLocalMap(mMerchant.latLng,mMerchant.name);
                break;
            case R.id.merchant_detail_card:
                // Tapping the card recentres on its merchant and keeps the current zoom level.
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mMerchant.latLng,aMap.getCameraPosition().zoom));
                break;
            case R.id.btn_location:
                // 我的位置
                StatisticManager.onAction(STConst.ST_ACTION_NEARBY_MERCHANT_LOCATION_CLICK);
                if (mUserLocation != null) {
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mUserLocation,aMap.getCameraPosition().zoom));
                }
                break;
            case R.id.call_phone:
                // 拨打电话
                StatisticManager.onAction(STConst.ST_ACTION_NEARBY_MERCHANT_CALL_CLICK);
                // The call is placed only once the call permission is granted; any exception while
                // dialling is printed and otherwise ignored.
                PhoneUtil.checkAndRequestCallPermission(NearbyMerchantActivity.this, PhoneUtil.REQUEST_CODE_REQUEST_CALL_PERMISSION,
                        new PhoneUtil.Callback() {
                            @Override
                            public void onPermissionGet() {
                                try {
                                    PhoneUtil.makeCall(NearbyMerchantActivity.this, mMerchant.phone);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                break;
            default:
                break;
        }
    }

    @Override
    public void onMapLoaded() {
        // On the merchant page the card appears and the camera jumps to the preselected merchant
        // at zoom 17 once the map has loaded.
        if (mFromPage == FROM_MERCHANT_LOCATION){
            mViewMerchantDetailCard.setVisibility(View.VISIBLE);
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mMerchant.latLng, 17));
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Tapping the user-location icon or any marker with no matching merchant keeps
        // mMerchant and the card as they are and returns false.
        NearbyMerchant merchant = getMerchantFromMarker(marker);
        // A match makes this merchant current: the previous pin goes back to the plain icon, this
        // pin turns selected and the card is refilled.
        if (merchant != null) {
            mMerchant = merchant;
            if (mLastMarker != null) {
                mLastMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.merchant_marker));
            }
            marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.merchant_marker_select));
            mViewMerchantDetailCard.setVisibility(View.VISIBLE);
            initMerchantData();
            mLastMarker = marker;
        } else {
            return false;
        }
        // Both paths return false, which leaves the map's own marker-click handling to run.
        return false;
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        mUserLocationListener = onLocationChangedListener;
        // A client is built only while none exists, using high-accuracy mode and sending fixes to
        // onLocationChanged; deactivate nulls it so a later activate builds a fresh one.
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mLocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        mUserLocationListener = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
    }

    /**
     * Returns the first merchant in list order whose coordinates equal the marker's position, so
     * merchants with identical coordinates always resolve to the earlier one; no match or no data
     * gives null.
     */
    private NearbyMerchant getMerchantFromMarker(Marker marker) {
        NearbyMerchant merchant = null;
        if (mMerchants == null || mMerchants.size() == 0) {
            // no merchant data
            return null;
        } else {
            for (int i = 0; i < mMerchants.size(); i++) {
                NearbyMerchant _merchant = mMerchants.get(i);
                if (marker.getPosition().equals(_merchant.latLng)) {
                    merchant = _merchant;
                    break;
                }
            }
        }
        return merchant;
    }

    public void guideOnLocalMap(LatLng latLng, String place) {
        // Map coordinates are GCJ-02, and they are converted to WGS-84 because geo: URIs carry
        // WGS-84 coordinates for other map apps.
        JZLocationConverter.LatLng nativeLatlng = new JZLocationConverter.LatLng(latLng.latitude,
                latLng.longitude);
        JZLocationConverter.LatLng _nativeLatlng = JZLocationConverter.gcj02ToWgs84(nativeLatlng);
        // For example, a converted point of latitude 39.9 and longitude 116.4 with place Cafe
        // gives geo:39.9,116.4?q=Cafe.
        Uri mUri = Uri.parse("geo:" + _nativeLatlng.latitude + "," + _nativeLatlng.longitude + "?q=" + place);
        Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
        try {
            // The navigation page exposure is counted only when some app takes the intent; when
            // none can, ActivityNotFoundException leads to a popup dialog instead.
            startActivity(mIntent);
            StatisticManager.pageExposure(STConst.ST_PAGE_NEARBY_MERCHANT_NAVIGATION);
        } catch (ActivityNotFoundException e) {
            XinDialog.DialogInfo info = new XinDialog.DialogInfo();
            info.content = "抱歉，您的手机暂未安装任何导航工具";
            info.positive = "我知道了";
            IntentUtils.forward2PopupActivity(this, info);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only fixes with error code 0 are used; failed or null fixes change nothing.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            mUserLocation = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            if (mFromPage == FROM_USER_LOCATION && mIsFirstLocation) {
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mUserLocation, 17));
                mIsFirstLocation = false;
            }
            // Passing the fix on lets the map draw and move the user-location icon.
            mUserLocationListener.onLocationChanged(aMapLocation);
        }
    }
}
