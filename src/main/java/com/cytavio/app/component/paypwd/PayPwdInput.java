/*
 * Overlay that collects a payment password from an on-screen keypad and submits it for the current
 * order. Digit keys append to the password field and the delete key trims it. A text watcher
 * submits through PayEngine as soon as the field holds six or more characters, and shows a
 * spinning progress page. Results come back as UI events, registered only while the view is
 * attached, and become view changes and OnPayPwdListener callbacks. show() sets the order id and
 * amount before use; hide() resets the views and clears both.
 */
package com.cytavio.app.component.paypwd;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.activity.PayPwdResetActivity;
import com.cytavio.app.component.edit.PasswordEdit;
import com.cytavio.app.engine.PayEngine;
import com.cytavio.app.event.UIEventListener;
import com.cytavio.app.st.STConst;
import com.cytavio.app.st.StatisticManager;
import com.cytavio.app.utils.MD5;
import com.cytavio.data.struct.OrderSaveRequest;
import com.cytavio.x2.R;

/**
 * 支付密码输入控件
 *
 */
public class PayPwdInput extends RelativeLayout implements UIEventListener, View.OnClickListener {
    /**
     * Error count reported when the last allowed attempt fails; the second-error case reports one
     * less.
     */
    public static final int PAY_PASSWORD_MAX_ERROR_TIMES = 3;
    private OnPayPwdListener mOnPayPwdListener;
    private String oid;
    private String money;
    private View pay_pwd_hint, page_pay_process, pay_process, pay_success, pay_pwd_success_hint;
    private View btn_closes, btn_forget_pwd;
    private TextView tv_money;
    private PasswordEdit ed_pwd;
    private TextView key_0, key_1, key_2, key_3, key_4, key_5, key_6, key_7, key_8, key_9;
    private View key_delete;
    /**
     * Password captured at submit time; doOnPayProcess is the only method that reads it, to build
     * the digest.
     */
    private String pwd;

    public PayPwdInput(Context context, String oid) {
        super(context);
        this.oid = oid;
        // Loaded before initView, so the rotation is ready by the time any text change can submit.
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_rotate);
        initView();
    }

    private void initView() {

        setBackgroundColor(getResources().getColor(R.color.masking));
        setClickable(true);
        // Starts GONE; show() makes it VISIBLE.
        setVisibility(View.GONE);

        View.inflate(getContext(), R.layout.pay_pwd_input, this);
        btn_closes = findViewById(R.id.close);

        btn_forget_pwd = findViewById(R.id.forget_pwd);

        ed_pwd = (PasswordEdit) findViewById(R.id.pwd);
        ed_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submits on every change that leaves six or more characters; the clear in
                // reSetView leaves length 0, so it never triggers a submit.
                if (s.length() >= 6) {
                    pwd = s.toString();
                    doOnPayProcess();
                }
            }
        });

        tv_money = (TextView) findViewById(R.id.money);

        pay_pwd_hint = findViewById(R.id.pay_pwd_hint);
        pay_pwd_success_hint = findViewById(R.id.pay_pwd_success_hint);

        pay_process = findViewById(R.id.pay_processing);
        pay_success = findViewById(R.id.pay_success);
        page_pay_process = findViewById(R.id.page_paying);

        key_0 = (TextView) findViewById(R.id.key_0);
        key_1 = (TextView) findViewById(R.id.key_1);
        key_2 = (TextView) findViewById(R.id.key_2);
        key_3 = (TextView) findViewById(R.id.key_3);
        key_4 = (TextView) findViewById(R.id.key_4);
        key_5 = (TextView) findViewById(R.id.key_5);
        key_6 = (TextView) findViewById(R.id.key_6);
        key_7 = (TextView) findViewById(R.id.key_7);
        key_8 = (TextView) findViewById(R.id.key_8);
        key_9 = (TextView) findViewById(R.id.key_9);
        key_delete = findViewById(R.id.key_delete);
        btn_closes.setOnClickListener(this);
        btn_forget_pwd.setOnClickListener(this);
        key_0.setOnClickListener(this);
        key_1.setOnClickListener(this);
        key_2.setOnClickListener(this);
        key_3.setOnClickListener(this);
        key_4.setOnClickListener(this);
        key_5.setOnClickListener(this);
        key_6.setOnClickListener(this);
        key_7.setOnClickListener(this);
        key_8.setOnClickListener(this);
        key_9.setOnClickListener(this);

        // A long press clears the whole password; the single-character delete on touch-down has
        // already run by then.
        key_delete.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                ed_pwd.setText("");
                return false;
            }
        });

        key_delete.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Deleting on ACTION_DOWN gives an immediate response, and returning false passes
                // the event on to the view, so its long-press detection still works.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    onNumberDelete();
                }
                return false;
            }
        });
        StatisticManager.pageExposure(STConst.ST_PAGE_ORDER_CREATE_PASSWORD_INPUT);

    }

    /**
     * Returns the overlay to the entry state: progress and success hidden, prompt shown, spinner
     * stopped, field emptied.
     */
    public void reSetView() {
        page_pay_process.setVisibility(View.INVISIBLE);
        pay_success.setVisibility(View.INVISIBLE);
        pay_pwd_hint.setVisibility(View.VISIBLE);
        pay_pwd_success_hint.setVisibility(View.INVISIBLE);
        pay_process.clearAnimation();
        ed_pwd.setText("");
    }

    private void doOnPayProcess() {
        // Sends the order id with the upper-cased MD5 digest of the password rather than the plain
        // text. The result arrives later as event 10352 or 10353 in handleUIEvent.
        PayEngine.getInstance().saveOrder(oid, MD5.toMD5(pwd).toUpperCase());
        page_pay_process.setVisibility(View.VISIBLE);
        pay_process.startAnimation(animation);
    }

    private Animation animation;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and removed on detach, so results are handled only while this view
        // stays attached.
        XApp.self().getEventController().addUIEventListener(10352, this);
        XApp.self().getEventController().addUIEventListener(10353, this);
        StatisticManager.pageExposure(STConst.ST_PAGE_ORDER_CREATE_PASSWORD_INPUT);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        XApp.self().getEventController().removeUIEventListener(10352, this);
        XApp.self().getEventController().removeUIEventListener(10353, this);
    }

    @Override
    public void handleUIEvent(Message msg) {
        XLog.d("handleUIEvent " + msg.what);
        // 10352 is treated as success; 10353 as failure with an Integer error code in msg.obj.
        switch (msg.what) {
            case 10352:
                doOnPaySuccess();
                if (mOnPayPwdListener != null) {
                    mOnPayPwdListener.onPaySuccess();
                }
                break;

            case 10353:
                // A failure whose obj is not an Integer is ignored, and no listener is called.
                if (msg.obj instanceof Integer) {
                    int errorCode = (Integer) msg.obj;
                    switch (errorCode) {
                        // The three password-error codes map to counts 1, 2 (3 - 1) and 3; any
                        // other code goes to onPayFail with the raw value.
                        case OrderSaveRequest.BIZ_CODE_PAY_PASSWORD_ERROR_ONE:
                            if (mOnPayPwdListener != null) {
                                mOnPayPwdListener.onPayPwdError(1);
                            }
                            break;
                        case OrderSaveRequest.BIZ_CODE_PAY_PASSWORD_ERROR_TWO:
                            if (mOnPayPwdListener != null) {
                                mOnPayPwdListener.onPayPwdError(PAY_PASSWORD_MAX_ERROR_TIMES - 1);
                            }
                            break;
                        case OrderSaveRequest.BIZ_CODE_PAY_PASSWORD_ERROR_THREE:
                            if (mOnPayPwdListener != null) {
                                mOnPayPwdListener.onPayPwdError(PAY_PASSWORD_MAX_ERROR_TIMES);
                            }
                            break;
                        default:
                            if (mOnPayPwdListener != null) {
                                mOnPayPwdListener.onPayFail(errorCode);
                            }
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Stops the spinner and swaps the prompt for the success mark and hint; the processing page
     * stays visible behind them.
     */
    private void doOnPaySuccess() {
        pay_process.clearAnimation();
        pay_success.setVisibility(View.VISIBLE);
        pay_pwd_hint.setVisibility(View.INVISIBLE);
        pay_pwd_success_hint.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                hide();
                break;
            case R.id.forget_pwd:
                StatisticManager.onAction(STConst.ST_ACTION_ORDER_CREATE_PASSWORD_INPUT_FORGET_PASSWORD_CLICK);

                Intent intent = new Intent(getContext(), PayPwdResetActivity.class);
                getContext().startActivity(intent);
                break;

        /* 按键拼接 */
            case R.id.key_1:
            case R.id.key_2:
            case R.id.key_3:
            case R.id.key_4:
            case R.id.key_5:
            case R.id.key_6:
            case R.id.key_7:
            case R.id.key_8:
            case R.id.key_9:
            case R.id.key_0:
                // Each digit key's tag supplies the appended text; a key without a tag would make
                // onKeyBoardPressed throw on tag.toString().
                onKeyBoardPressed(v.getTag());
                break;
        }
        v.setClickable(true);
    }

    /**
     * 设置支付监听器
     *
     * @param onPayPwdListener
     */
    public void setOnPayPwdListener(OnPayPwdListener onPayPwdListener) {
        mOnPayPwdListener = onPayPwdListener;
    }

    private void release() {
        oid = "";
        money = "";
    }

    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }

    public void show(String oid, String money) {
        // The order id set here is what the next submit sends; hide() resets it to an empty
        // string.
        this.oid = oid;
        setMoney(money);
        setVisibility(VISIBLE);
    }

    public void hide() {
        // Hides, empties the field through reSetView, then clears the order id and amount, so the
        // next use needs show() again.
        setVisibility(INVISIBLE);
        reSetView();
        release();
    }

    public void setMoney(String money) {
        // A null or empty amount appears as an empty string in the formatted label instead of
        // failing.
        if (!TextUtils.isEmpty(money)) {
            this.money = money;
        } else {
            this.money = "";
        }
        tv_money.setText(String.format(getResources().getString(R.string.pay_pwd_keyboard_money), this.money));
    }

    /**
     * 键盘按键
     *
     * @param tag
     */
    public void onKeyBoardPressed(Object tag) {
        CharSequence num = ed_pwd.getText();
        if (num == null) {
            num = "";
        }
        // Rebuilds the text instead of inserting, so the digit always goes to the end and the
        // watcher sees the new length. Example: "12" plus tag "3" gives "123".
        ed_pwd.setText(num + tag.toString());
    }

    private void onNumberDelete() {
        CharSequence num = ed_pwd.getText();
        if (num == null) {
            num = "";
        }
        // An empty field stays empty; otherwise the last character is dropped, so "1234" becomes
        // "123".
        if (num.length() == 0) {
            ed_pwd.setText("");
        } else {
            ed_pwd.setText(num.subSequence(0, num.length() - 1));
        }
    }

    /**
     * Callbacks for the caller: the error count after a wrong password, the raw code for other
     * failures, and success after the success views are shown.
     */
    public static interface OnPayPwdListener {
        void onPayPwdError(int currentErrorTimes);

        void onPayFail(int errorCode);

        void onPaySuccess();
    }
}
