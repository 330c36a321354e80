/*
 * Shows a list of verification cards with a progress bar of how many are done, and gates a submit
 * button that starts a credit request. Lists arrive either directly from FinanceEngine in onResume
 * or as UI events routed to handleUIEvent. Either way they pass through freshFinanceData, which
 * sets the per-card auth flags, clickability and hint toasts, then counts state 2 cards to get the
 * progress. While any card is in state 1, a background runnable waits on this activity's monitor
 * for up to 6 seconds and re-fetches; a list with no pending card, or onDestroy, clears the flag
 * and calls notifyAll to end it. Submitting needs every card done, then a pay password or face
 * check, location permission and a one-shot location upload; doAuth, run when event 10422 arrives,
 * sends the request and closes the screen.
 */
package com.cytavio.app.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.cytavio.app.XApp;
import com.cytavio.app.component.card.CardAdapter;
import com.cytavio.app.component.dialog.XinDialog;
import com.cytavio.app.engine.AppSettingEngine;
import com.cytavio.app.engine.AuthEngine;
import com.cytavio.app.engine.FinanceEngine;
import com.cytavio.app.engine.UserEngine;
import com.cytavio.app.event.UIEventListener;
import com.cytavio.app.link.IntentUtils;
import com.cytavio.app.st.STConst;
import com.cytavio.app.st.StatisticManager;
import com.cytavio.app.utils.HandlerUtils;
import com.cytavio.app.utils.PhoneUtil;
import com.cytavio.app.utils.TemporaryThreadManager;
import com.cytavio.app.utils.ToastUtil;
import com.cytavio.data.struct.AppSetting;
import com.cytavio.data.struct.Finance;
import com.cytavio.data.struct.UserInfo;
import com.cytavio.x2.R;

import java.util.List;

/**
 * Listens both for UI events and for clicks; the ids registered in onCreate are removed in
 * onDestroy, and those registered in onStart are removed in onStop.
 */
public class FinanceActivity extends BaseActivity implements UIEventListener, View.OnClickListener {

    private ListView mLvFinance;
    private TextView mTvHint;
    private TextView mTvPercent;
    private ProgressBar mProgressBar;
    private Button mBtnSubmit;

    private CardAdapter mAdapter;
    /**
     * Last list shown, or null until the first non-null list arrives; check reads it before it is
     * replaced, so there it still holds the previous list.
     */
    private volatile List<Finance> mFinances = null;

    private UserInfo mUserInfo;

    /**
     * The four flags are rewritten by check from each new list and drive both
     * wrapFinancesWithToast and doNotAuthWarning.
     */
    private boolean mIsBaseInfoAuth = false;
    private boolean mIsIspAuth = false;
    private boolean mIsTaoBaoAuth = false;
    private boolean mIsPayPowerAuth = false;

    /**
     * Number of cards in state 2 in the latest list; onClick compares it to the list size to
     * decide whether every card is done.
     */
    private int mAuthCount;

    /**
     * Becomes true once event 10290 or 10296 arrives; after that the submit button skips the
     * password and face steps and goes straight to the location upload.
     */
    private boolean mIsCheckOrSetPwdBefore = false;

    /**
     * Loop condition of updater, which runs through TemporaryThreadManager rather than in these
     * lifecycle methods.
     */
    private volatile boolean shouldRefreshData;

    private static final int REQUEST_CODE_CHECK_OLD_PASSWORD = 100;

    public AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    public AMapLocationListener mLocationListener = new AMapLocationListener(){
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Null results are ignored; error code 0 uploads latitude and longitude, any other
            // code only shows a toast.
            if (null != aMapLocation) {
                if (aMapLocation.getErrorCode() == 0) {//可在其中解析amapLocation获取相应内容。
                    AuthEngine.getInstance().uploadLocation(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                } else {
                    ToastUtil.toastMsg("获取位置信息失败");
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.finance_layout);

        // Each id registered here stays active for the activity's whole life and is removed again
        // in onDestroy.
        XApp.self().getEventController().addUIEventListener(10191, this);
        XApp.self().getEventController().addUIEventListener(10200, this);
        XApp.self().getEventController().addUIEventListener(10170, this);
        XApp.self().getEventController().addUIEventListener(10296, this);
        XApp.self().getEventController().addUIEventListener(10290, this);
        XApp.self().getEventController().addUIEventListener(19900, this);
        XApp.self().getEventController().addUIEventListener(10422, this);
        XApp.self().getEventController().addUIEventListener(10423, this);
        initView();
        initData();
    }

    @Override
    protected void onStart(){
        super.onStart();
        // 10168 and 10169 are only heard between onStart and onStop, so those events arriving
        // while the screen is stopped are not handled here.
        XApp.self().getEventController().addUIEventListener(10168, this);
        XApp.self().getEventController().addUIEventListener(10169, this);
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Re-reads the list with init set to true every time the screen returns to the foreground,
        // for example after leaving a card's own flow.
        initFinanceData(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        XApp.self().getEventController().removeUIEventListener(10168, this);
        XApp.self().getEventController().removeUIEventListener(10169, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XApp.self().getEventController().removeUIEventListener(10191, this);
        XApp.self().getEventController().removeUIEventListener(10200, this);
        XApp.self().getEventController().removeUIEventListener(10170, this);
        XApp.self().getEventController().removeUIEventListener(10296, this);
        XApp.self().getEventController().removeUIEventListener(10290, this);
        XApp.self().getEventController().removeUIEventListener(19900, this);
        XApp.self().getEventController().removeUIEventListener(10422, this);
        XApp.self().getEventController().removeUIEventListener(10423, this);
        if (mAdapter != null) {
            mAdapter.release();
        }
        // Clearing the flag and then calling notifyAll wakes updater from its 6-second wait; it
        // sees false, skips the fetch and leaves its loop.
        shouldRefreshData = false;
        synchronized (FinanceActivity.this) {
            notifyAll();
        }
        // The client was created in initLocationData, called from onCreate.
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
    }

    private void initView() {
        mLvFinance = (ListView) findViewById(R.id.list);
        mTvHint = (TextView) findViewById(R.id.label_max);
        mTvPercent = (TextView) findViewById(R.id.percent);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mBtnSubmit = (Button) findViewById(R.id.calculate_credit);
    }

    private void initData() {
        // Runs after initView, because freshUserData and freshSettingData write to the views it
        // looks up.
        initUserData();
        initSettingData();
        initLocationData();
    }

    private void initUserData() {
        mUserInfo = UserEngine.getInstance().getData(true);
        //统计是否申请过额度的用户数
        if (mUserInfo.facility_state == 2){
            StatisticManager.pageExposure(STConst.ST_PAGE_FINANCE_ALREADY_AUTH);
        }else{
            StatisticManager.pageExposure(STConst.ST_PAGE_FINANCE_UN_AUTH);
        }

        freshUserData();
    }

    private void freshUserData(){
        if (mUserInfo != null){
            // With facility_state 2 and no update needed, the button, progress bar and percent are
            // hidden and no click listener is attached; only the else branch ever makes the button
            // respond.
            if (mUserInfo.facility_state == 2 && !FinanceEngine.getInstance().isNeedUpdate()){
                mBtnSubmit.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);
                mTvPercent.setVisibility(View.INVISIBLE);
            } else {
                mBtnSubmit.setOnClickListener(this);
            }
        }
    }

    private void initSettingData() {
        AppSetting appSetting = AppSettingEngine.getInstance().getSetting();
        freshSettingData(appSetting);
     }

     private void initLocationData(){
         //初始化定位
         mLocationClient = new AMapLocationClient(XApp.self());
         //设置定位回调监听
         mLocationClient.setLocationListener(mLocationListener);
         //初始化定位参数
         mLocationOption = new AMapLocationClientOption();
         //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
         mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
         //设置只定位一次，默认false
         mLocationOption.setOnceLocation(true);
         //给定位客户端对象设置定位参数
         mLocationClient.setLocationOption(mLocationOption);
     }

    private void freshSettingData(AppSetting appSetting){
        if (appSetting != null) {
            // For example, credit_max 5000 gives the label text "5000元".
            String text = appSetting.credit_max + "元";
            mTvHint.setText(text);
        }
    }

    private void initFinanceData(boolean init) {
        // A null list leaves the screen unchanged; lists can also come later through event 10200.
        List<Finance> _list = FinanceEngine.getInstance().getFinances(init);
        freshFinanceData(_list);
    }

    private void freshFinanceData(List<Finance> _list){
        if (_list != null){
            // Must run before mFinances is replaced, since it compares the old list with the new
            // one to decide on a success toast.
            check(_list);

            // Uses the auth flags that check has just set.
            wrapFinancesWithToast(_list); //封装finance数据 是否可点击？

            mFinances = _list;
            freshSubmitBtnStyle();
            if (mFinances != null){
                if(mAdapter != null) {
                    mAdapter.notifyDataSetChanged(mFinances);
                } else {  //第一次请求
                    mAdapter = new CardAdapter(this, mFinances);
                    mLvFinance.setAdapter(mAdapter);
                }

                // Recounted from zero on each refresh; state 1 marks a card still being fetched.
                mAuthCount = 0;
                int size = mFinances.size();
                if (size != 0){
                    boolean bOnGetting = false;
                    for (int i = 0; i < size; i++){
                        if (mFinances.get(i).state == 2){
                            mAuthCount++;
                        } else if (mFinances.get(i).state == 1){
                            bOnGetting = true;
                        }
                    }

                    if (bOnGetting){
                        // Starts the poller only when it is not already flagged as running, so
                        // repeated lists with pending cards do not start more loops.
                        if (!shouldRefreshData){
                            shouldRefreshData = true;
                            TemporaryThreadManager.get().start(updater);
                        }
                    } else {
                        shouldRefreshData = false;
                        synchronized (FinanceActivity.this) {
                            notifyAll();
                        }
                    }

                    // Integer division rounds down: 3 of 4 cards gives 300 / 4 = 75, and 1 of 3
                    // gives 33.
                    int progress = mAuthCount * 100 / size;
                    mProgressBar.setProgress(progress);
                    mTvPercent.setText(progress + "%");
                }
            }

        }
    }

    /**
     * 将是否能够进行认证判定。
     * @param list
     */
    private void wrapFinancesWithToast(List<Finance> list){
        // Three tiers: without base info only the base card is clickable and the other three carry
        // its hint; with base info plus both pay power and e-commerce everything is clickable;
        // otherwise only the carrier card is locked, with its own hint. The base card's toast
        // stays empty in every tier.
        boolean isBaseInfoCardWorkable = false;
        boolean isIspCardWorkable = false;
        boolean isTaoBaoCardWorkable = false;
        boolean isPayPowerCardWorkable = false;
        String baseInfoCardToastStr = "";
        String ispCardToastStr = "";
        String taoBaoCardToastStr = "";
        String payPowerCardToastStr = "";
        if (!mIsBaseInfoAuth){
            isBaseInfoCardWorkable = true;

            //其余不可点
            ispCardToastStr = "请先完成基本信息认证";
            taoBaoCardToastStr = "请先完成基本信息认证";
            payPowerCardToastStr = "请先完成基本信息认证";
        }else if (mIsPayPowerAuth && mIsTaoBaoAuth){
            isBaseInfoCardWorkable = true;
            isIspCardWorkable = true;
            isTaoBaoCardWorkable = true;
            isPayPowerCardWorkable = true;
        }else {
            isBaseInfoCardWorkable = true;
            isTaoBaoCardWorkable = true;
            isPayPowerCardWorkable = true;

            ispCardToastStr = "请先完成还款能力和电商认证";
        }

        // Cards are matched by title substring and the first matching branch wins; titles matching
        // none keep their previous workable and toast values.
        for (int i = 0; i < list.size(); i++){
            Finance finance = list.get(i);
            if (finance != null){
                if (finance.title.contains("基本信息")){
                    finance.workable = isBaseInfoCardWorkable;
                    finance.toast = baseInfoCardToastStr;
                } else if (finance.title.contains("电商")){
                    finance.workable = isTaoBaoCardWorkable;
                    finance.toast = taoBaoCardToastStr;
                } else if (finance.title.contains("运营商")){
                    finance.workable = isIspCardWorkable;
                    finance.toast = ispCardToastStr;
                } else if (finance.title.contains("还款能力")){
                    finance.workable = isPayPowerCardWorkable;
                    finance.toast = payPowerCardToastStr;
                }
            }
        }
    }

    private void freshSubmitBtnStyle(){
        // isNeedUpdate takes priority over couldGetLimit; in the last case only the background
        // changes and the text is left as it was.
        if (FinanceEngine.getInstance().isNeedUpdate()){
            mBtnSubmit.setText(getString(R.string.finance_re_calculate_credit));
            mBtnSubmit.setBackgroundResource(R.drawable.btn_red_d_no_radius);
        } else if(FinanceEngine.getInstance().couldGetLimit()) {
            mBtnSubmit.setText("提交信息");
            mBtnSubmit.setBackgroundResource(R.drawable.btn_red_selector_no_radius);
        } else {
            mBtnSubmit.setBackgroundResource(R.drawable.btn_red_d_no_radius);
        }
    }

    private void doNotAuthWarning(){
        // Collects each card's action for the follow-up dialog, but the first card in list order
        // with state 4 short-circuits to an update popup for that card's own action.
        if (mFinances != null && mFinances.size() != 0) {
            String toast = null;
            String action = null;

            String baseInfoAuthAction = null;
            String ispAuthAction = null;
            String taoBaoAuthAction = null;
            String payPowerAuthAction = null;

            int size = mFinances.size();
            for (int i = 0; i < size; i++){
                Finance finance = mFinances.get(i);
                if (finance != null){
                    if (finance.title.contains("基本信息")){
                        baseInfoAuthAction = finance.action;
                    } else if (finance.title.contains("电商")){
                        taoBaoAuthAction = finance.action;
                    } else if (finance.title.contains("运营商")){
                        ispAuthAction = finance.action;
                        if (finance.state == 2){
                        }
                    } else if (finance.title.contains("还款能力")){
                        payPowerAuthAction = finance.action;
                    }

                    //若有任何卡片状态是失败跳过上述逻辑，可以点击重新授权
                    if (finance.state == 4) {

                        XinDialog.DialogInfo info = new XinDialog.DialogInfo();
                        info.content = "您需要先更新授权信息";
                        info.negative = getString(R.string.cancel);
                        info.positive = "去更新";
                        info.positive_action = finance.action;
                        info.popType = 1;

                        IntentUtils.forward2PopupActivity(this, info);

                        return;
                    }
                }
            }

            // Follows the same tiers as wrapFinancesWithToast; in the last tier, pay power is
            // asked for first, then e-commerce once pay power is done.
            if (!mIsBaseInfoAuth){
                toast = "请先完成基本信息认证";
                action = baseInfoAuthAction;
            } else if (mIsPayPowerAuth && mIsTaoBaoAuth){
                if (!mIsIspAuth){
                    toast = "请先完成运营商认证";
                    action = ispAuthAction;
                }
            } else {
                toast = "请先完成还款能力和电商认证";
                if (mIsPayPowerAuth){
                    action = taoBaoAuthAction;
                }else {
                    action = payPowerAuthAction;
                }
            }

            XinDialog.DialogInfo info = new XinDialog.DialogInfo();
            info.content = toast;
            info.negative = getString(R.string.cancel);
            info.positive = "去设置";
            info.positive_action = action;
            info.popType = 1;

            IntentUtils.forward2PopupActivity(this, info);
        }
    }

    /**
     * Builds a "complete X first" hint: e-commerce has fixed wording, and titles already ending in
     * "认证" are used as they are. For example, title "运营商" gives "请先完成运营商认证". Returns null for a
     * null or empty title.
     */
    private String getWarningString(Finance finance){
        if (finance != null && !TextUtils.isEmpty(finance.title)){
            if (finance.title.contains("电商")){
                return "请先完成电商信息认证";
            } else if (finance.title.endsWith("认证")){
                return "请先完成" + finance.title;
            } else {
                return "请先完成" + finance.title + "认证";
            }
        }
        return null;
    }

    /**
     * Success wording per card type; any other title falls back to the title followed by "授权成功".
     * Returns null for a null or empty title.
     */
    private String getAuthString(Finance finance){
        if (finance != null && !TextUtils.isEmpty(finance.title)){
            if (finance.title.contains("电商")){
                return "电商信息授权成功";
            } else if (finance.title.contains("运营商")){
                return "运营商授权成功";
            } else if (finance.title.contains("还款能力")){
                return "还款能力认证成功";
            } else {
                return finance.title + "授权成功";
            }
        }
        return null;
    }

    private void check(List<Finance> _list) {
        if (_list == null){
            return;
        }
        // The auth flags are taken from the whole new list, whatever the old one held. State 2
        // counts as authorised here, in the progress count and in the success toast.
        for (Finance after : _list){
            if (after == null || TextUtils.isEmpty(after.title)){
                continue;
            }
            // Only state 2 counts as authorised; states 1 and 4 both count as not done.
            boolean isAuth = (after.state == 2) ? true : false;
            if (after.title.contains("基本信息")){
                mIsBaseInfoAuth = isAuth;
            } else if (after.title.contains("电商")){
                mIsTaoBaoAuth = isAuth;
            } else if (after.title.contains("运营商")){
                mIsIspAuth = isAuth;
            } else if (after.title.contains("还款能力")){
                mIsPayPowerAuth = isAuth;
            }
        }
        // On the first load mFinances is null, so no success toast is shown.
        if (mFinances == null){
            return;
        }

        // Compares by position: only cards at the same index with equal titles are checked, and
        // lists of different length compare only their common prefix.
        int size = Math.min(mFinances.size(), _list.size());
        for (int i = 0; i < size; i++){
            Finance before = mFinances.get(i);
            Finance after = _list.get(i);
            if (before == null || after == null || TextUtils.isEmpty(before.title) || TextUtils.isEmpty(after.title)){
                continue;
            }

            if (TextUtils.equals(before.title, after.title)
                    && before.state != 2 && after.state == 2){

                // Inflated with a null parent because it is shown as a custom toast view, not
                // placed in this screen's layout.
                LinearLayout view = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.toast_layout, null);
                TextView tx = (TextView)view.findViewById(R.id.toast_txt);
                tx.setText(getAuthString(after));
                ToastUtil.ToastShow(this, view);

                // Shows at most one success toast per refresh.
                return;
            }
        }
    }

    // Polls finances every 6 seconds while any card is still being fetched
    private Runnable updater = new Runnable() {
        @Override
        public void run() {
            // The fetch result is ignored here; the screen only changes when a list reaches
            // freshFinanceData, through event 10200 or onResume.
            while (shouldRefreshData) {

                synchronized (FinanceActivity.this) {
                    try {
                        FinanceActivity.this.wait(6000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                if (shouldRefreshData){
                    FinanceEngine.getInstance().getFinances(true);
                }
            }
        }
    };

    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what){
            case 10168:
                // Hides the submit controls and opens the "credit_auth" page.
                mBtnSubmit.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);
                mTvPercent.setVisibility(View.INVISIBLE);
                IntentUtils.forward2Page(this, "credit_auth");
                break;
            case 10169:
                ToastUtil.toastMsg(R.string.post_failed);
                break;
            case 10170:
                // Payloads of any other type are ignored, leaving the current user data in place.
                if (msg.obj instanceof UserInfo ) {
                    mUserInfo = (UserInfo) msg.obj;
                    freshUserData();
                }

                break;
            case 10191:
                if (msg.obj instanceof AppSetting){
                    AppSetting appSetting = (AppSetting)msg.obj;
                    freshSettingData(appSetting);
                }

                break;
            case 10200:
                if (msg.obj instanceof List){
                    // Unchecked cast; the elements are assumed to be Finance.
                    List<Finance> _list = (List<Finance>)msg.obj;
                    freshFinanceData(_list);
                }

                break;
            case 10290:
                // Both 10290 and 10296 mark the password step done and go straight to the location
                // upload.
                mIsCheckOrSetPwdBefore = true;
                uploadLocation();
                break;
            case 10296:
                mIsCheckOrSetPwdBefore = true;
                uploadLocation();
                break;
            case 10422:
                doAuth();
                break;
            case 10423:
                ToastUtil.toastMsg("上传位置信息失败，请重试");
                break;
            case 19900:
                // popType 16 is the value uploadLocation gives its permission dialog, so that
                // payload opens the permission settings; any other payload only records the
                // statistic.
                if (msg.obj instanceof Integer && ((Integer) msg.obj).intValue() == 16) {
                    PhoneUtil.openPermissionActivity(this);
                    break;
                }
                StatisticManager.onAction(STConst.ST_ACTION_FINANCE_AUTH_DIALOG_SURE_CLICK);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.calculate_credit:
                StatisticManager.onAction(STConst.ST_ACTION_FINANCE_REQUEST_FINANCE_CLICK);
                // Until the first list arrives mFinances is empty, which counts as nothing done; the
                // listener is only set in freshUserData.
                if (mFinances != null && !mFinances.isEmpty() && mAuthCount == mFinances.size()) {
                    // If the password step was done earlier, it goes straight to location. If a
                    // pay password exists, it is checked first with action_type 1. Otherwise face
                    // verification is opened instead.
                    if (mIsCheckOrSetPwdBefore){
                        uploadLocation();
                    } else if(UserEngine.getInstance().isPayPwdAuth()){
                        Intent intent = new Intent(this, PayPwdCheckActivity.class);
                        intent.putExtra("action_type", 1);
                        startActivityForResult(intent, REQUEST_CODE_CHECK_OLD_PASSWORD);
                    } else {
                        Intent intent = new Intent(this, VerifyFaceActivity.class);
                        startActivity(intent);
                    }
                } else {
                    doNotAuthWarning();
                }
        }
    }

    private void doAuth(){
        // Posted with a 50 ms delay on the shared handler; it sends the request, finishes this
        // activity, and shows the popup from the application context because the activity is
        // closing.
        HandlerUtils.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AuthEngine.getInstance().credit_auth();
                FinanceActivity.this.finish();

                XinDialog.DialogInfo info = new XinDialog.DialogInfo();
                info.content = "您先喝杯茶，审核结果稍后将以短信的形式通知您~";
                info.positive = "朕知道了";
                info.popType = 15;

                IntentUtils.forward2PopupActivity(XApp.self(), info);
            }
        }, 50);
    }

    private void uploadLocation(){
        // The dialog is only passed in for the missing-permission case; its popType 16 is what
        // case 19900 checks. Once the permission is granted, startLocation gives a single fix,
        // because initLocationData set once-only mode, which then reaches mLocationListener.
        XinDialog.DialogInfo info = new XinDialog.DialogInfo();
        info.content = "您缺少获取位置信息权限，是否前去设置？";
        info.positive = "去设置";
        info.negative = "取消";
        info.isCloseOnBack = true;
        info.popType = 16;
        PhoneUtil.checkAndRequestPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION, PhoneUtil.REQUEST_CODE_ACCESS_COARSE_LOCATION, info, new PhoneUtil.Callback() {
            @Override
            public void onPermissionGet() {
                mLocationClient.startLocation();
            }
        });
    }

}
