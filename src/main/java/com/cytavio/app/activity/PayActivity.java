/*
 * Shows the repayment details of one order instalment and starts its payment. onCreate reads the
 * order id and sn from the Intent and fills the screen from PayEngine.getPaymentDetail; event
 * 10320 fetches the detail again and refills. Tapping pay sends payConfirm with the computed
 * total, gated on a bound card unless fid marks Cytavio pay. Event 10322 then joins the returned
 * order id onto the pay start URL and opens it, and 10323 shows the server message. Each refill
 * recomputes mIsCytavioPay before the settings are applied, which keeps the chosen start URL in
 * step with the latest detail.
 */
package com.cytavio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.component.dialog.XinDialog;
import com.cytavio.app.engine.AppSettingEngine;
import com.cytavio.app.engine.PayEngine;
import com.cytavio.app.event.UIEventListener;
import com.cytavio.app.link.IntentUtils;
import com.cytavio.app.st.STConst;
import com.cytavio.app.st.StatisticManager;
import com.cytavio.app.utils.TextUtil;
import com.cytavio.app.utils.ToastUtil;
import com.cytavio.data.XResponse;
import com.cytavio.data.struct.AppSetting;
import com.cytavio.data.struct.PaymentDetail;
import com.cytavio.x2.R;

public class PayActivity extends BaseActivity implements View.OnClickListener, UIEventListener {

    /**
     * Intent extra holding the order id; it is passed to every PayEngine call as mOid.
     */
    public static final String KEY_ORDER_ID = "order_id";

    /**
     * Intent extra for the instalment number; when it is missing, getIntExtra yields -1.
     */
    public static final String KEY_SN = "sn";

    private String mOid;

    private int mSn;

    private TextView mTvSn;

    private TextView mTvPayDay;

    private TextView mTvPayMoney;

    private TextView mBankCardName;

    private ImageView mIvCardIcon;

    private View mRootBankCardName;

    private TextView mTvReturnMoney;

    private TextView mTvTotalMoney;

    private View mRootReturnMoney;

    private View mViewPayNow;

    private String mInterestContent;

    private String mFeeDetailContent;

    /**
     * Starts as an empty string rather than null, so the contains check in handleUIEvent still
     * runs if no setting was ever applied.
     */
    private String mPayUrlOrigin = "";

    /**
     * Set on each refresh as the due amount minus returnMoney, and sent through String.valueOf, so
     * 97 is sent as "97.0".
     */
    private float mTotalMoney;

    private boolean mIsHasBankCard;

    private boolean mIsCytavioPay;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_layout);

        // Registers the events handled in handleUIEvent. onDestroy removes the same four ids.
        XApp.self().getEventController().addUIEventListener(10320, this);
        XApp.self().getEventController().addUIEventListener(10322, this);
        XApp.self().getEventController().addUIEventListener(10323, this);
        XApp.self().getEventController().addUIEventListener(10191, this);
        Intent intent = getIntent();

        mOid = intent.getStringExtra(KEY_ORDER_ID);
        mSn = intent.getIntExtra(KEY_SN,-1);
        // initView has to run first, because initData writes into the views it looks up.
        initView();
        initData();
    }

    private void initView() {
        mTvSn = (TextView) findViewById(R.id.sn);
        mTvPayDay = (TextView) findViewById(R.id.payment_time);
        mTvPayMoney = (TextView) findViewById(R.id.detailfee);
        mTvReturnMoney = (TextView) findViewById(R.id.return_money);
        mTvTotalMoney = (TextView) findViewById(R.id.total_fee);

        mViewPayNow = findViewById(R.id.pay_now);
        mViewPayNow.setOnClickListener(this);

        mBankCardName = (TextView) findViewById(R.id.bank_card_name);
        mBankCardName.setOnClickListener(this);
        mRootBankCardName = findViewById(R.id.choose_bank_card);
        mIvCardIcon = (ImageView) findViewById(R.id.bank_card_icon);
        mRootReturnMoney = findViewById(R.id.return_money_root);
    }

    /**
     * 通过引擎获取数据并填充界面[必须在initView之后调用]
     */
    public void initData() {
        initPaymentDetailData();
    }

    /**
     * 初始化设置，比如确认还款网址
     */
    private void initSettings() {
        AppSetting appSetting = AppSettingEngine.getInstance().getSetting();
        freshSetting(appSetting);
    }

    /**
     * mIsCytavioPay chooses which start URL is used. This therefore has to run after fid has been
     * read, and that is why freshPaymentDetailData calls initSettings last.
     */
    private void freshSetting(AppSetting appSetting) {
        if (appSetting != null) {
            mInterestContent = appSetting.defaultinter;
            if (mIsCytavioPay) {
                mPayUrlOrigin = appSetting.xdPayStartUrl;
            } else {
                mPayUrlOrigin = appSetting.payStartUrl;
            }
        }
    }

    /**
     * 初始化还款详情数据
     */
    private void initPaymentDetailData() {
        PaymentDetail paymentDetail = PayEngine.getInstance().getPaymentDetail(mOid, mSn, true);
        freshPaymentDetailData(paymentDetail);
    }

    /**
     * 填充UI
     */
    private void freshPaymentDetailData(PaymentDetail paymentDetail) {
        if (paymentDetail != null) {
            // If the detail is null, no field is filled, and mIsCytavioPay and mTotalMoney keep
            // their previous values.
            mTvSn.setText(String.format(getResources().getString(R.string.instalment_detail_stages), paymentDetail.sn,
                    paymentDetail.periods));
            // These string amounts are parsed with Float.valueOf, which throws on null or
            // non-numeric text; an empty or missing defaultinterest counts as 0. Example: money 100, fee 5 and defaultinterest 2 give a due amount
            // of 107. A returnMoney of 10 then makes mTotalMoney 97.
            float defaultinterest = TextUtils.isEmpty(paymentDetail.defaultinterest) ? 0f : Float.valueOf(paymentDetail.defaultinterest);
            float fee = Float.valueOf(paymentDetail.fee);
            float money = Float.valueOf(paymentDetail.money);
            float paymentMoney = fee + money + defaultinterest;
            mTvPayMoney.setText("" + TextUtil.toRMB(paymentMoney));
            mTvReturnMoney.setText("-" + paymentDetail.returnMoney);
            mTotalMoney = paymentMoney - paymentDetail.returnMoney;
            mTvTotalMoney.setText("" + TextUtil.toRMB(mTotalMoney));
            mFeeDetailContent = String.format(
                    getResources().getString(R.string.payment_detail_fee_content),
                    paymentDetail.money, paymentDetail.Interest, paymentDetail.manager,
                    paymentDetail.service, paymentDetail.commission);
            // The return row is shown only for a positive returnMoney; with 0, the row is hidden
            // and the total equals the due amount.
            mRootReturnMoney.setVisibility(paymentDetail.returnMoney > 0 ? View.VISIBLE : View.GONE);
            mIsHasBankCard = !TextUtils.isEmpty(paymentDetail.card);
            // fid 1 marks Cytavio pay. That mode hides the card chooser and skips the bound-card
            // check in onClick.
            mIsCytavioPay = paymentDetail.fid == 1;
            mRootBankCardName.setVisibility(mIsCytavioPay ? View.GONE : View.VISIBLE);
            if (mIsHasBankCard) {
                String cardName = null;
                // The label uses only the last four characters of the card, so a card of 12345678
                // shows 5678. If bank is empty, cardName stays null and the label is cleared.
                if ((!TextUtils.isEmpty(paymentDetail.bank)) && (!TextUtils
                        .isEmpty(paymentDetail.card))) {
                    int length = paymentDetail.card.length();
                    cardName = String.format(
                            getResources().getString(R.string.payment_bank_card_name),
                            paymentDetail.bank, paymentDetail.card.substring(length - 4));
                }
                mBankCardName.setText(cardName);
                if (!TextUtils.isEmpty(paymentDetail.iconUrl)) {
                    ImageLoader.getInstance()
                            .displayImage(paymentDetail.iconUrl, mIvCardIcon, XApp.self().opt);
                }
            } else {
                // With no card, the icon is cleared and the label becomes a prompt to add one.
                // checkData later blocks payment in this state.
                mIvCardIcon.setImageBitmap(null);
                mBankCardName.setText("添加还款银行卡");
            }
            initSettings();
        }
    }

    @Override protected void onStart() {
        super.onStart();

    }

    @Override protected void onPause() {
        super.onPause();
    }

    @Override protected void onResume() {
        super.onResume();

    }

    @Override protected void onStop() {
        super.onStop();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        XApp.self().getEventController().removeUIEventListener(10320, this);
        XApp.self().getEventController().removeUIEventListener(10322, this);
        XApp.self().getEventController().removeUIEventListener(10323, this);
        XApp.self().getEventController().removeUIEventListener(10191, this);
    }

    /**
     * Returns false and opens a popup whose positive action links to the add-card page when no
     * card is bound; otherwise it returns true with no UI.
     */
    private boolean checkData() {
        boolean canPay = true;
        //判断是否有绑定银行卡，没有就报错
        if (!mIsHasBankCard) {
            canPay = false;
            XinDialog.DialogInfo dialogInfo = new XinDialog.DialogInfo();
            dialogInfo.content = "您还未绑定还款银行卡";
            dialogInfo.positive = "去绑定";
            dialogInfo.negative = "取消";
            dialogInfo.positive_action = "cytavio://addcard";
            dialogInfo.popType = 1;
            IntentUtils.forward2PopupActivity(this, dialogInfo);
        }
        return canPay;
    }

    @Override public long getActivityPageId() {
        return STConst.ST_PAGE_PAYMENT;
    }

    @Override public void handleUIEvent(Message msg) {
        XLog.d("handleUIEvent " + msg.what);
        switch (msg.what) {
            case 10320:
                // Passes false where the first load passed true, then fills the screen again,
                // including the pay mode and the settings.
                PaymentDetail paymentDetail = PayEngine.getInstance().getPaymentDetail(mOid, mSn, false);
                freshPaymentDetailData(paymentDetail);
                break;
            case 10322:
                String orderId = null;
                if (msg.obj instanceof String) {
                    orderId = (String) msg.obj;
                    String url;
                    // Chooses the separator. A start URL such as pay?x=1 becomes
                    // pay?x=1&oid=42&cardno=…, while pay/ becomes pay/?oid=42&cardno=….
                    if (mPayUrlOrigin.contains("?")) {//已经包含url参数
                        url = mPayUrlOrigin + "&oid=" + orderId + "&cardno=0000000000";
                    } else {//还没url参数，包括以/结尾的
                        url = mPayUrlOrigin + "?oid=" + orderId + "&cardno=0000000000";
                    }
                    IntentUtils.forward2LinkProxy(this, url);
                    finish();
                }
                // The button is re-enabled after every 10322, including one with a non-String obj
                // that opens nothing.
                mViewPayNow.setEnabled(true);
                break;
            case 10323:
                if (msg.obj instanceof XResponse) {
                    XResponse xResponse = (XResponse) msg.obj;
                    ToastUtil.toastMsg(xResponse.message);
                }
                mViewPayNow.setEnabled(true);
                break;
            default:
                break;
        }
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bank_card_name:
                StatisticManager.onAction(STConst.ST_ACTION_PAYMENT_BANK_CARD_CLICK);
                // Opens the card page named current_bank_card.
                IntentUtils.forward2Page(this, "current_bank_card");
                break;
            case R.id.pay_now:
                StatisticManager.onAction(STConst.ST_ACTION_PAYMENT_PAY_NOW_CLICK);
                // Both branches send the same request; Cytavio pay only skips the card gate. The
                // button stays disabled until 10322 or 10323 arrives.
                if (mIsCytavioPay) {//不需要检查银行卡
                    PayEngine.getInstance().payConfirm(mOid, mSn, String.valueOf(mTotalMoney));
                    mViewPayNow.setEnabled(false);
                    break;
                }
                boolean canPay = checkData();
                if (canPay) {
                    PayEngine.getInstance().payConfirm(mOid, mSn, String.valueOf(mTotalMoney));
                    mViewPayNow.setEnabled(false);
                }
                break;
            default:
                break;
        }
    }

}
