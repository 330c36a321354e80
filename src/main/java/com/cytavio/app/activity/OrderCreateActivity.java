/*
 * Drives the instalment order screen. The intent's "key" extra is sent to
 * PayEngine.requestMerchantDetail, and event 10360 returns a MerchantDetail that fills the amount,
 * payday, period grid and lock state. Picking a period updates the monthly amount and rechecks
 * readiness through verifyData. The confirm button then calls createOrder and stays disabled until
 * event 10350 or 10351 arrives. On success a PayPwdInput overlay collects the payment password,
 * and its callbacks open the success or failure screen or raise password-error popups. The event
 * ids registered in onCreate are removed again in onDestroy.
 */
package com.cytavio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.adapter.PeriodsAdapter;
import com.cytavio.app.component.WrapGridView;
import com.cytavio.app.component.dialog.XinDialog;
import com.cytavio.app.component.paypwd.PayPwdInput;
import com.cytavio.app.engine.AppSettingEngine;
import com.cytavio.app.engine.PayEngine;
import com.cytavio.app.event.UIEventListener;
import com.cytavio.app.link.IntentUtils;
import com.cytavio.app.st.STConst;
import com.cytavio.app.st.StatisticManager;
import com.cytavio.app.utils.ToastUtil;
import com.cytavio.data.struct.AppSetting;
import com.cytavio.data.struct.MerchantDetail;
import com.cytavio.data.struct.MerchantPeriod;
import com.cytavio.data.struct.OrderCreateRequest;
import com.cytavio.x2.R;

import java.util.ArrayList;

public class OrderCreateActivity extends BaseActivity implements View.OnClickListener, UIEventListener, PayPwdInput.OnPayPwdListener {
    /**
     * Checked only before opening the order detail link; when false the user gets a toast instead
     * of the page.
     */
    private boolean isAuth = true;//默认已经授权
    private WrapGridView mPeriodsGrid;
    private PeriodsAdapter mAdapter;
    private MerchantDetail mMerchantDetail;
    /**
     * Period tapped in the grid; null until the user picks one, and both verifyData and the detail
     * link require it.
     */
    private MerchantPeriod mMerchantPeriod;
    private ArrayList<MerchantPeriod> mMerchantPeriods;
    /**
     * Instalment amount, copied from MerchantDetail.install when details arrive; it is 0 before
     * that, which onClick treats as no amount yet.
     */
    public int mTotalMoney;
    private TextView mTvSure;
    private TextView mTvMName;
    private TextView mTvPayDay;
    private TextView mTvMonth;
    private TextView mTvMonthPay;
    private TextView mEtTotalMoney;
    /**
     * Intent extra passed both to requestMerchantDetail and to createOrder, so it must be read
     * before initData runs.
     */
    private String key;
    private View mViewAgreement;
    /**
     * Base order detail URL from AppSetting; null until settings are available, in which case the
     * detail link does nothing.
     */
    private String mOrderDetailUrlOrigin;
    private String mAgreementUrl;
    private View mViewLockHint;
    private View mViewPayDayHint;
    private PayPwdInput mPagePwdInput;
    /**
     * Full-size layout params for the password overlay added on top of the content view.
     */
    private ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private String mContractUrl;
    /**
     * Order id delivered with event 10350 and handed to the password input.
     */
    private String mOid;
    private View mViewHint;
    /**
     * Upper bound for the amount, the smaller of the merchant's max and quota; for example max
     * 5000 and quota 3000 give 3000.
     */
    private int mMaxInstallMoney;
    /**
     * Once set it keeps isPasswordLocked true, even if a later MerchantDetail reports paylock
     * other than 1.
     */
    private boolean mPwdLockedLocal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_create_layout);
        // Each id registered here is removed in onDestroy; add or drop ids in both places
        // together.
        XApp.self().getEventController().addUIEventListener(10350, this);
        XApp.self().getEventController().addUIEventListener(10351, this);
        XApp.self().getEventController().addUIEventListener(10352, this);
        XApp.self().getEventController().addUIEventListener(10353, this);
        XApp.self().getEventController().addUIEventListener(10360, this);
        XApp.self().getEventController().addUIEventListener(10361, this);
        XApp.self().getEventController().addUIEventListener(10191, this);
        XApp.self().getEventController().addUIEventListener(19900, this);
        XApp.self().getEventController().addUIEventListener(19901, this);
        XApp.self().getEventController().addUIEventListener(10420, this);

        key = getIntent().getStringExtra("key");

        // initView must come first, because initData writes to mTvMonthPay.
        initView();
        initData();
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
        XApp.self().getEventController().removeUIEventListener(10350, this);
        XApp.self().getEventController().removeUIEventListener(10351, this);
        XApp.self().getEventController().removeUIEventListener(10352, this);
        XApp.self().getEventController().removeUIEventListener(10353, this);
        XApp.self().getEventController().removeUIEventListener(10360, this);
        XApp.self().getEventController().removeUIEventListener(10361, this);
        XApp.self().getEventController().removeUIEventListener(10191, this);
        XApp.self().getEventController().removeUIEventListener(19900, this);
        XApp.self().getEventController().removeUIEventListener(19901, this);
        XApp.self().getEventController().removeUIEventListener(10420, this);
        // The adapter is null when no detail with a period list has arrived.
        if (mAdapter != null) {
            mAdapter.release();
        }
    }

    private void initView() {
        mTvMName = (TextView) findViewById(R.id.mname);
        mEtTotalMoney = (TextView) findViewById(R.id.total_money);
        mViewLockHint = findViewById(R.id.lock_hint);
        mViewPayDayHint = findViewById(R.id.payday_hint);
        mTvMonth = (TextView) findViewById(R.id.mouth);
        mTvMonth.setOnClickListener(this);
        mTvMonthPay = (TextView) findViewById(R.id.pay_mouth);
        mViewHint = findViewById(R.id.btn_hint);
        mViewHint.setOnClickListener(this);
        mTvMonthPay.setOnClickListener(this);
        mTvPayDay = (TextView) findViewById(R.id.pay_day);
        mTvSure = (TextView) findViewById(R.id.sure);
        mTvSure.setOnClickListener(this);
        mViewAgreement = findViewById(R.id.agreement);
        mViewAgreement.setOnClickListener(this);

        mPeriodsGrid = (WrapGridView) findViewById(R.id.grid_view);
        // The tapped period is read from the item view's tag, the grid is hidden, the monthly
        // amount is recomputed, and confirm is enabled only if verifyData passes.
        mPeriodsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mMerchantPeriod = (MerchantPeriod) view.getTag(R.id.key_period);
                mTvMonth.setText(String.valueOf(mMerchantPeriod.period));
                mPeriodsGrid.setVisibility(View.INVISIBLE);
                initMouthPay();
                // verifyData can also open an out-of-range popup here, each time a period is
                // tapped.
                mTvSure.setEnabled(verifyData());
            }
        });
    }

    private void initData() {
        // Shows a zero monthly amount until a period is chosen.
        mTvMonthPay.setText(String.format(getString(R.string.order_create_money_mouth), "0.00"));
        // The reply arrives later as event 10360, handled in handleUIEvent.
        PayEngine.getInstance().requestMerchantDetail(key);
        // Settings may not be loaded yet; event 10191 runs this again.
        initSetting();
    }

    private void initSetting() {
        AppSetting setting = AppSettingEngine.getInstance().getSetting();
        if (setting != null) {
            mOrderDetailUrlOrigin = setting.order_detail_url;
            mAgreementUrl = setting.mProtocolPay;
        }
    }

    /**
     * Only ever locks: a false argument changes nothing, so once locked the confirm button stays
     * disabled and relabelled for the life of the screen.
     */
    private void initPwdLockState(boolean isLocked) {
        if (isLocked) {
            mPwdLockedLocal = true;
            mTvSure.setEnabled(false);
            mTvSure.setText(getString(R.string.order_create_password_locked));
            mViewLockHint.setVisibility(View.VISIBLE);
        }
    }

    private void initMouthPay() {
        if (mMerchantPeriod != null) {
            // The monthly amount comes from MerchantPeriod.initMoney applied to the current total.
            mTvMonthPay.setText(String.format(getString(R.string.order_create_money_mouth), String.valueOf(mMerchantPeriod.initMoney(mTotalMoney))));
        }
    }

    private void initMerchantDetail() {
        if (mMerchantDetail != null) {
            mTotalMoney = mMerchantDetail.install;
            mMerchantPeriods = mMerchantDetail.merchantPeriods;
            mTvMName.setText(mMerchantDetail.merchant);
            // The payday hint is shown only for days above 28, so payday 30 shows it and payday 28
            // hides it.
            mViewPayDayHint.setVisibility(mMerchantDetail.payday > 28 ? View.VISIBLE : View.GONE);
            mTvPayDay.setText(String.format(getResources().getString(R.string.order_create_payday), mMerchantDetail.payday));
            // Takes the smaller value first, then casts it to int.
            mMaxInstallMoney = (int) Math.min(mMerchantDetail.max, mMerchantDetail.quota);
            mEtTotalMoney.setText(String.valueOf(mMerchantDetail.install));
            // Combines the local lock flag with the server's paylock value.
            initPwdLockState(isPasswordLocked());
            if (mMerchantPeriods != null) {
                // The first detail creates and attaches the adapter; later details refresh the
                // same adapter with the new total.
                if (mAdapter == null) {
                    mAdapter = new PeriodsAdapter(this, mMerchantPeriods, mTotalMoney);
                    mPeriodsGrid.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged(mTotalMoney);
                }
                verifyData();
            }
        }
    }

    private boolean isPasswordLocked() {
        // Dereferences mMerchantDetail, so callers must have details loaded; both callers check
        // for that first.
        return mPwdLockedLocal || mMerchantDetail.paylock == 1;
    }

    /**
     * Returns true only when details are loaded, the amount lies within min..mMaxInstallMoney
     * inclusive, the password is not locked and a period is chosen. An out-of-range amount also
     * opens a popup as a side effect. For example, with min 500, max 3000 and total 200, the min
     * popup opens and false is returned.
     */
    private boolean verifyData() {
        boolean isReady = false;
        if (mMerchantDetail != null) {
            if (mTotalMoney < mMerchantDetail.min) {
                XinDialog.DialogInfo dialogInfo = new XinDialog.DialogInfo();
                dialogInfo.title = "分期额度：¥" + mTotalMoney;
                dialogInfo.content = "您的分期额度不能小于¥" + mMerchantDetail.min + "，请联系营业员更改。";
                dialogInfo.positive = "我知道了";
                IntentUtils.forward2PopupActivity(this, dialogInfo);
            } else if (mTotalMoney > mMaxInstallMoney) {
                XinDialog.DialogInfo dialogInfo = new XinDialog.DialogInfo();
                dialogInfo.title = "分期额度：¥" + mTotalMoney;
                dialogInfo.content = "您的分期额度不能大于¥" + mMaxInstallMoney + "，请联系营业员更改。";
                dialogInfo.positive = "我知道了";
                IntentUtils.forward2PopupActivity(this, dialogInfo);
            } else if (!isPasswordLocked() && mMerchantPeriod != null) {
                isReady = true;
            }
        }
        return isReady;
    }

    @Override
    public long getActivityPageId() {
        return STConst.ST_PAGE_ORDER_CREATE;
    }

    @Override
    public void handleUIEvent(Message msg) {
        XLog.d("handleUIEvent " + msg.what);
        switch (msg.what) {
            case 10350:
                // Re-enables the confirm button disabled in onClick, takes the order id from
                // msg.obj and shows the password input.
                mTvSure.setEnabled(true);
                mOid = msg.obj.toString();
                doOnOrderCreateSuccess();
                break;
            case 10351:
                // The button is re-enabled on every failure; a non-Integer payload only does that,
                // with no toast.
                mTvSure.setEnabled(true);
                if (msg.obj instanceof Integer) {
                    int errorCode = (int) msg.obj;
                    switch (errorCode) {
                        case OrderCreateRequest.BIZ_CODE_CREATE_ORDER_FAIL:
                            ToastUtil.toastMsg("创建主订单失败");
                            ToastUtil.toastMsg("二维码已失效，请重新弄扫码！");
                            break;
                        case OrderCreateRequest.BIZ_CODE_INVALID_INSTALMENT_NUMBER:
                            ToastUtil.toastMsg("无效分期数");
                            break;
                        case OrderCreateRequest.BIZ_CODE_INVALID_INSTALMENT_MONEY:
                            ToastUtil.toastMsg("无效分期金额");
                            break;
                        case OrderCreateRequest.BIZ_CODE_USER_NOT_AUTH:
                            ToastUtil.toastMsg("用户尚未成功受信");
                            break;
                        case OrderCreateRequest.BIZ_CODE_USER_FINANCE_TOO_LOW:
                            ToastUtil.toastMsg("用户可用额度不高");
                            break;
                        case OrderCreateRequest.BIZ_CODE_MID_NOT_EXIST:
                            ToastUtil.toastMsg("门店不存在或已关闭");
                            break;
                        case OrderCreateRequest.BIZ_CODE_NULL_BANK_CARD:
                            ToastUtil.toastMsg("未设置还款银行卡信息");
                            break;
                        case OrderCreateRequest.BIZ_CODE_QR_CODE_OUTMODED:
                            ToastUtil.toastMsg("二维码已失效，请重新弄扫码！");
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 10360:
                // New merchant details replace the old ones and refresh the whole screen.
                if (msg.obj instanceof MerchantDetail) {
                    mMerchantDetail = (MerchantDetail) msg.obj;
                    initMerchantDetail();
                }
                break;
            case 10191:
                initSetting();
                break;
            case 19900:
                // Codes 7 and 9 are the same values that onPayPwdError uses as popType. Code 7
                // opens the password reset screen, and code 9 hides the input and locks the page.
                if (msg.obj instanceof Integer) {
                    int code = (int) msg.obj;
                    switch (code) {
                        case 7:
                            Intent intent = new Intent(this, PayPwdResetActivity.class);
                            startActivity(intent);
                            mPagePwdInput.hide();
                            break;
                        case 9:
                            mPagePwdInput.hide();
                            initPwdLockState(true);
                            break;
                    }
                }
                break;
            case 19901:
                if (msg.obj instanceof Integer) {
                    int code = (int) msg.obj;
                    switch (code) {
                        case 7:
                            // Code 7 clears the password input so the user can type again.
                            mPagePwdInput.reSetView();
                            break;
                    }
                }
                break;
            case 10420:
                // Event 10420 is sent by the back-home button of OrderCreateFailActivity, so this
                // screen closes as well.
                finish();
                break;
        }
    }

    private void doOnOrderCreateSuccess() {
        // The overlay is created and added once; later successful orders reuse it, getting the new
        // order id through show.
        if (mPagePwdInput == null) {
            mPagePwdInput = new PayPwdInput(this, mOid);
            addContentView(mPagePwdInput, lp);
            mPagePwdInput.setOnPayPwdListener(this);
            mPagePwdInput.show(mOid, String.valueOf(mTotalMoney));
        } else {
            mPagePwdInput.show(mOid, String.valueOf(mTotalMoney));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_hint:
            case R.id.pay_mouth:
                StatisticManager.onAction(STConst.ST_ACTION_ORDER_CREATE_DETAIL_HINT_CLICK);
                // The guards run in order: amount, period, authorisation, then base URL. The first
                // one that fails ends the click.
                if (mTotalMoney == 0) {
                    ToastUtil.toastMsg("请先输入分期额度");
                    return;
                }
                if (mMerchantPeriod == null) {
                    ToastUtil.toastMsg("请先先选择分期月数");
                    return;
                }
                if (!isAuth) {
                    ToastUtil.toastMsg("您还未授权，请先完成授信步骤");
                    return;
                }
                if (mOrderDetailUrlOrigin == null) {
                    return;
                }
                String orderDetailUrl;
                // If the URL already has a query, parameters are appended with &; otherwise they
                // start a query, also after a URL ending in /.
                if (mOrderDetailUrlOrigin.contains("?")) {
                    orderDetailUrl = mOrderDetailUrlOrigin + "&money=" + mTotalMoney + "&peroid=" + mMerchantPeriod.period + "&fid=" + mMerchantDetail.fid + "&mid=" + mMerchantDetail.mid;
                } else {
                    orderDetailUrl = mOrderDetailUrlOrigin + "?money=" + mTotalMoney + "&peroid=" + mMerchantPeriod.period + "&fid=" + mMerchantDetail.fid + "&mid=" + mMerchantDetail.mid;
                }
                IntentUtils.forward2LinkProxy(this, orderDetailUrl);
                break;
            case R.id.agreement:
                StatisticManager.onAction(STConst.ST_ACTION_ORDER_CREATE_AGREEMENT_CLICK);
                IntentUtils.forward2LinkProxy(this, mAgreementUrl);
                break;
            case R.id.mouth:
                if (mTotalMoney == 0) {
                    ToastUtil.toastMsg("请先输入分期金额");
                    return;
                }
                // Tapping the month field toggles the period grid between visible and invisible.
                mPeriodsGrid.setVisibility(mPeriodsGrid.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                break;
            case R.id.sure:
                StatisticManager.onAction(STConst.ST_ACTION_ORDER_CREATE_CONFIRM_CLICK);
                // Validates again at submit time; the button stays disabled until event 10350 or
                // 10351 re-enables it, which blocks duplicate orders.
                if (verifyData()) {
                    PayEngine.getInstance().createOrder(key, mMerchantPeriod.period, mTotalMoney, mMerchantDetail.fid);
                    v.setEnabled(false);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open password overlay first and consumes the key; otherwise normal
        // handling applies.
        if (mPagePwdInput != null && mPagePwdInput.isShow()) {
            mPagePwdInput.hide();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPaySuccess() {
        mPagePwdInput.hide();
        Intent intent = new Intent(this, OrderCreateSuccActivity.class);
        startActivity(intent);
        // Finishing means back from the success screen does not return to this order.
        finish();
    }

    @Override
    public void onPayFail(int errCode) {
        // This screen is not finished, so the failure screen's retry button returns here.
        mPagePwdInput.hide();
        Intent intent = new Intent(this, OrderCreateFailActivity.class);
        intent.putExtra(OrderCreateFailActivity.KEY_ACTION_ERROR_CODE, errCode);
        startActivity(intent);
    }

    @Override
    public void onPayPwdError(int errorTime) {
        // Three or more wrong entries show a lock popup with popType 9. Fewer show a retry popup
        // with popType 7 and the remaining tries, so errorTime 1 gives 3 - 1 = 2.
        if (errorTime >= 3) {
            XinDialog.DialogInfo info = new XinDialog.DialogInfo();
            info.positive = "我知道了";
            info.content = "您支付密码错误次数已经超过3次，请1小时后再试。";
            info.popType = 9;
            IntentUtils.forward2PopupActivity(this, info);
        } else {
            XinDialog.DialogInfo info = new XinDialog.DialogInfo();
            info.positive = "找回密码";
            info.negative = "重新输入";
            info.content = String.format(getString(R.string.pay_pwd_error_hint), 3 - errorTime);
            info.popType = 7;
            IntentUtils.forward2PopupActivity(this, info);
        }
        StatisticManager.pageExposure(STConst.ST_PAGE_ORDER_CREATE_PASSWORD_INPUT_ERROR);
    }
}
