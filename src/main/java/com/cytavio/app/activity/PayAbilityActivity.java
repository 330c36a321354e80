/*
 * Shows a bank-card authorization form that switches between two layouts, depending on the bind
 * status that AuthEngine reports. onCreate builds the views, fills the user name, reads the app
 * settings and calls AuthEngine.checkBank. The status comes back later as event 10410, and
 * handleUIEvent then calls either onNoBind or onBind. Those two methods set which fields are
 * visible, and onClick and onTextChanged read that visibility to decide which inputs count and
 * which request the commit button sends. Each request result comes back as another event that
 * clears the loading indicator and re-enables commit, or moves the flow on.
 */
package com.cytavio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.component.IDEditText;
import com.cytavio.app.engine.AppSettingEngine;
import com.cytavio.app.engine.AuthEngine;
import com.cytavio.app.engine.RiskControlEngine;
import com.cytavio.app.engine.UserEngine;
import com.cytavio.app.event.UIEventListener;
import com.cytavio.app.link.IntentUtils;
import com.cytavio.app.st.STConst;
import com.cytavio.app.st.StatisticManager;
import com.cytavio.app.utils.TextUtil;
import com.cytavio.app.utils.ToastUtil;
import com.cytavio.data.struct.AppSetting;
import com.cytavio.x2.R;

/**
 * One instance serves as the click listener for two views, the receiver of engine UI events, and
 * the text watcher shared by all three input fields.
 */
public class PayAbilityActivity extends BaseActivity implements View.OnClickListener, UIEventListener, TextWatcher {
    private View loadingView;
    private View price_lay;
    private View bank_lay;
    private View card_id_lay;
    private View card_lay;
    private View phone_lay;
    private TextView card_name;
    private TextView card_support;
    private TextView commit;
    private TextView description;
    private EditText price_input;
    private IDEditText card_input;
    private EditText phone_input;

    /**
     * Read once in initData and never refreshed. If it is null, a commit click only uploads the
     * risk log and sends no request.
     */
    private AppSetting mSettings;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pay_ability);

        initView();
        initData();

        // The same eight ids are removed in onDestroy. Any id added here without a matching
        // removal there would stay registered to this activity after it ends.
        XApp.self().getEventController().addUIEventListener(10410, this);
        XApp.self().getEventController().addUIEventListener(10411, this);
        XApp.self().getEventController().addUIEventListener(10412, this);
        XApp.self().getEventController().addUIEventListener(10413, this);
        XApp.self().getEventController().addUIEventListener(10414, this);
        XApp.self().getEventController().addUIEventListener(10415, this);
        XApp.self().getEventController().addUIEventListener(10416, this);
        XApp.self().getEventController().addUIEventListener(10417, this);
    }


    @Override protected void onDestroy() {
        super.onDestroy();
        XApp.self().getEventController().removeUIEventListener(10410, this);
        XApp.self().getEventController().removeUIEventListener(10411, this);
        XApp.self().getEventController().removeUIEventListener(10412, this);
        XApp.self().getEventController().removeUIEventListener(10413, this);
        XApp.self().getEventController().removeUIEventListener(10414, this);
        XApp.self().getEventController().removeUIEventListener(10415, this);
        XApp.self().getEventController().removeUIEventListener(10416, this);
        XApp.self().getEventController().removeUIEventListener(10417, this);
    }

    @Override protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from SupportBankActivity uploads another exposure
        // log.
        RiskControlEngine.getInstance().uploadRCLog("授权", "银行卡认证", null, "开始-曝光");
    }

    private void initView() {
        loadingView = findViewById(R.id.refresh_list_loading_progress);
        price_lay = findViewById(R.id.price_lay);
        bank_lay = findViewById(R.id.bank_lay);
        card_lay = findViewById(R.id.card_lay);
        card_id_lay = findViewById(R.id.card_id_lay);
        phone_lay = findViewById(R.id.phone_lay);

        card_name = (TextView) findViewById(R.id.card_name);
        card_support = (TextView) findViewById(R.id.card_support);
        card_support.setOnClickListener(this);
        commit = (TextView) findViewById(R.id.commit);
        commit.setOnClickListener(this);
        description = (TextView) findViewById(R.id.description);

        price_input = (EditText) findViewById(R.id.price_input);
        card_input = (IDEditText) findViewById(R.id.card_input);
        phone_input = (EditText) findViewById(R.id.phone_input);

        // All three fields share this watcher, so an edit to any one of them makes onTextChanged
        // re-check every visible field.
        price_input.addTextChangedListener(PayAbilityActivity.this);
        card_input.addTextChangedListener(PayAbilityActivity.this);
        phone_input.addTextChangedListener(PayAbilityActivity.this);

        card_input.setType(2, " ");
    }

    private void initData() {
        //用户name
        String str = UserEngine.getInstance().getUserInfo().name;
        if (!TextUtils.isEmpty(str)) {
            card_name.setText(str);
        }

        // The reply arrives asynchronously as event 10410 or 10411. The layout switch happens only
        // when 10410 carries an Integer.
        AuthEngine.getInstance().checkBank();

        mSettings = AppSettingEngine.getInstance().getSetting();
    }

    private void setLoading(boolean bLoading) {
        loadingView.setVisibility(bLoading ? View.VISIBLE : View.GONE);
    }

    /**
     * 未绑定卡
     */
    private void onNoBind() {
        // Hiding phone_lay while price_lay is shown decides two things. onClick takes the
        // getBindMoney path, and onTextChanged requires card and price but not phone.
        setLoading(false);
        StatisticManager.pageExposure(STConst.ST_PAGE_PAY_ABILITY_AUTH_NO_CARD);

        price_lay.setVisibility(View.VISIBLE);
        bank_lay.setVisibility(View.VISIBLE);
        card_id_lay.setVisibility(View.VISIBLE);
        card_lay.setVisibility(View.VISIBLE);
        phone_lay.setVisibility(View.GONE);

        description.setText(R.string.card_bind_description);
        commit.setText(R.string.commit);
    }

    /**
     * 已绑定卡
     */
    private void onBind() {
        // The reverse of onNoBind: price_lay is hidden, so onClick sends saveCard, and
        // onTextChanged checks card and phone while ignoring price.
        StatisticManager.pageExposure(STConst.ST_PAGE_PAY_ABILITY_AUTH_HAVE_CARD);
        setLoading(false);

        price_lay.setVisibility(View.GONE);
        bank_lay.setVisibility(View.GONE);
        card_id_lay.setVisibility(View.VISIBLE);
        card_lay.setVisibility(View.VISIBLE);
        phone_lay.setVisibility(View.VISIBLE);

        description.setText(R.string.card_description);
        commit.setText(R.string.confirm);
    }

    @Override public void handleUIEvent(Message msg) {
        switch (msg.what) {
            case 10410:
                XLog.d("UI_EVENT_CHECKBANK_SUCC " + msg.obj);
                // A non-Integer obj leaves the layout as it is. For example, 5003 gives the
                // unbound layout, while 5004, or any other value such as 0, gives the bound
                // layout.
                if (msg.obj instanceof Integer) {
                    int ret = (Integer) msg.obj;
                    if (ret == 5001 || ret == 5003) {
                        //授权银行卡未绑定
                        onNoBind();
                    } else if (ret == 5002
                            || ret == 5004
                            || ret == 5005) {
                        onBind();
                    } else {
                        onBind();
                    }
                }
                break;

            case 10411:
                // Only shows a toast; the layout and the loading indicator are left unchanged.
                ToastUtil.toastMsg("获取数据失败，即将重试");
                break;

            case 10412:
                //检测银行卡 成功  -》 获取金额
                if (msg.obj instanceof String) {
                    String ret = (String) msg.obj;
                    // This is the second step of the unbound path. The card number and price are
                    // read from the inputs again at this moment, so any edits made while the first
                    // request was pending are what gets sent. Loading stays on and commit stays
                    // disabled until 10414 or 10415 arrives.
                    AuthEngine.getInstance()
                            .bindCard(card_input.getContent(), price_input.getText().toString(), ret);
                } else {
                    ToastUtil.toastDebug("UI_EVENT_CHECKCARD_SUCC bindMoney invalid");
                }
                break;

            case 10413:
                //检测银行卡 成功  -》 获取金额 失败
                setLoading(false);
                commit.setEnabled(true);
                break;

            case 10414:
                //检测绑定 成功
                setLoading(false);
                commit.setEnabled(true);
                if (msg.obj instanceof String) {
                    String str = (String) msg.obj;
                    // The String is handed on as a link, and the activity closes, so the form is
                    // not shown again after the link opens.
                    IntentUtils.forward2LinkProxy(this, str);
                    finish();
                }
                break;

            case 10415:
                //检测绑定 失败
                setLoading(false);
                commit.setEnabled(true);
                break;

            case 10416:
                //保存  成功
                setLoading(false);
                commit.setEnabled(true);
                ToastUtil.toastMsg("银行卡信息保存成功");
                // A successful save closes the activity right after the toast.
                finish();
                break;

            case 10417:
                //保存  失败
                setLoading(false);
                commit.setEnabled(true);
                break;
        }
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.card_support:
                StatisticManager.onAction(STConst.ST_ACTION_PAY_ABILITY_AUTH_SUPPORT_BANK_CLICK);
                Intent intent = new Intent(this, SupportBankActivity.class);
                startActivity(intent);
                break;
            case R.id.commit:
                RiskControlEngine.getInstance().uploadRCLog("授权", "银行卡认证", null, "开始-点击");

                if (mSettings != null) {
                    // The range check uses mMoneyMin and mMoneyMax on the price the unbound mode
                    // asks for; the bound mode hides the price field and has no price to check.
                    // The result is unboxed for the comparison, so a null return from
                    // parseIntValue would throw here.
                    Integer price = TextUtil.parseIntValue(price_input.getText().toString());
                    // Both bounds are inclusive. With mMoneyMin 100 and mMoneyMax 5000, a price of
                    // 100 or 5000 passes, while 99 shows the range toast and sends nothing.
                    if (price_lay.getVisibility() != View.VISIBLE
                            || price >= mSettings.mMoneyMin && price <= mSettings.mMoneyMax) {
                        // Commit is disabled before the request goes out, so a second tap cannot
                        // send it twice. It is enabled again by 10413, 10414, 10415, 10416 or
                        // 10417.
                        setLoading(true);
                        commit.setEnabled(false);
                        if (price_lay.getVisibility() == View.VISIBLE) {
                            StatisticManager.onAction(STConst.ST_ACTION_PAY_ABILITY_AUTH_NO_CARD_SUBMIT_CLICK);
                            //检测银行卡 -》 获取金额
                            AuthEngine.getInstance().getBindMoney(card_input.getContent());
                        } else {
                            StatisticManager.onAction(STConst.ST_ACTION_PAY_ABILITY_AUTH_HAVE_CARD_SUBMIT_CLICK);
                            //保存绑定手机号码等信息
                            AuthEngine.getInstance()
                                    .saveCard(card_input.getContent(), phone_input.getText().toString());
                        }
                    } else {
                        ToastUtil.toastMsg("商品金额范围：" + mSettings.mMoneyMin + "-" + mSettings.mMoneyMax);
                    }
                }
                break;
        }
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Starts as enabled, and each visible field that is empty turns it off. Example: in the
        // bound layout with a card typed and the phone empty, commit is disabled, whatever is in
        // the hidden price field.
        boolean enablePost = true;
        //验证手机号码
        if (phone_lay.getVisibility() == View.VISIBLE) {
            String phone = phone_input.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                enablePost = false;
            }
        }
        //验证银行卡号
        if (card_lay.getVisibility() == View.VISIBLE) {
            // The emptiness test uses getText, which includes any separator characters the field
            // shows, whereas requests send getContent.
            String card = card_input.getText().toString();
            if (TextUtils.isEmpty(card)) {
                enablePost = false;
            }
        }
        //验证需求金额
        if (price_lay.getVisibility() == View.VISIBLE) {
            String price = price_input.getText().toString();
            if (TextUtils.isEmpty(price)) {
                enablePost = false;
            }
        }

        commit.setEnabled(enablePost);
    }

    @Override public void afterTextChanged(Editable s) {

    }
}
