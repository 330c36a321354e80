/*
 * Runs a two-step carrier account authorization screen. On the first page the user enters a
 * service password and, when one is shown, a picture captcha; on the second page the user types an
 * SMS code. Each request goes through MobileEngine, and its result comes back later as a numbered
 * UI event to handleUIEvent, which moves to another page or resets the current one, re-enables
 * buttons and hides the progress bar. currentPageId starts at the login page; the back button
 * decrements it, a successful login increments it, and changePage redraws the screen from the new
 * value. A java.util.Timer posts one tick event per second, and the UI side uses these ticks to
 * count down the wait before an SMS resend.
 */
package com.cytavio.app.activity;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.component.ActionBar;
import com.cytavio.app.engine.AppSettingEngine;
import com.cytavio.app.engine.FinanceEngine;
import com.cytavio.app.engine.MobileEngine;
import com.cytavio.app.engine.RiskControlEngine;
import com.cytavio.app.engine.UserEngine;
import com.cytavio.app.event.EventDispatcher;
import com.cytavio.app.event.UIEventListener;
import com.cytavio.app.link.IntentUtils;
import com.cytavio.app.utils.FormatUtils;
import com.cytavio.app.utils.ISPUtils;
import com.cytavio.app.utils.PhoneUtil;
import com.cytavio.app.utils.ToastUtil;
import com.cytavio.data.XResponse;
import com.cytavio.data.struct.AppSetting;
import com.cytavio.data.struct.UserInfo;
import com.cytavio.x2.R;

import java.util.Timer;
import java.util.TimerTask;

public class ISPActivity extends BaseActivity implements View.OnClickListener, UIEventListener {

    /**
     * Minimum gap in milliseconds between two captcha refreshes started by tapping the picture.
     */
    private static final long DEFAULT_REFRESH_DT_TIME = 5000L;

    /**
     * The page ids are consecutive so the back button can step down by one and a successful login
     * can step up by one; stepping below LOGIN_PAGE reaches BACK_PAGE, which closes the screen.
     */
    private static final int BACK_PAGE = -1;
    private static final int LOGIN_PAGE = 0;
    private static final int VERIFY_PAGE = 1;
    /**
     * Length of the SMS resend countdown in seconds, and the starting value of count.
     */
    public final static int CODE_CD = 60;

    private ActionBar actionBar;
    private TextView phone_tv;
    private TextView phone_tv2;
    private View isp_agreement;
    private ImageView verification_pic;
    private EditText password_input;
    private View verification_root;
    private EditText verification_input;
    private View next_step;
    private TextView call_10086;
    private ProgressBar progressBar;
    private View login_page;
    private View msg_verify_page;
    private TextView code_timer;
    private EditText hide_edit;
    private View code_retry;
    private View submit;
    private TextView t1;
    private TextView t2;
    private TextView t3;
    private TextView t4;
    private TextView t5;
    private TextView t6;

    private int currentPageId = LOGIN_PAGE;
    private String phone;
    private String password;
    private String verification_code;
    private String code;
    private Timer timer = null;
    /**
     * Countdown seconds left; start_timer sets it and handleUIEvent decrements it on each tick
     * event.
     */
    private volatile int count = 0;
    /**
     * Set once event 10182 reports code 4002 or 4003; after that, isInputEmpty no longer requires
     * a captcha.
     */
    private boolean isVerificationHide;
    private String action_url;
    private String isp_number;
    private String format;
    /**
     * Time of the last captcha refresh made by tapping the picture; zero means there has been
     * none, so the throttle is skipped on the first tap.
     */
    private long lastRefreshTime = 0l;

    private static final String pattern_china_mobile = "^134[0-8]\\d{7}$|^(?:13[5-9]|147|15[0-27-9]|178|18[2-478])\\d{8}$";
    private static final String pattern_china_union = "^(?:13[0-2]|145|15[56]|176|18[56])\\d{8}$";
    private static final String pattern_china_telcom = "^(?:133|153|177|18[019])\\d{8}$";
    private static final String pattern_other = "^170([059])\\d{7}$";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.isp_layout);
        // Added here and removed in onDestroy, so event 10191 is handled for the whole lifetime of
        // the screen, unlike the events added in onStart.
        XApp.self().getEventController().addUIEventListener(10191, this);
        initView();
        initData();
        // The captcha picture arrives later as event 10180; the request is sent after initView, so
        // verification_pic and verification_root already exist when it is handled.
        initPic();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // These listeners exist only between onStart and onStop, so this screen does not handle
        // results or countdown ticks while it is stopped; each add has a matching remove in
        // onStop.
        XApp.self().getEventController().addUIEventListener(10170, this);
        XApp.self().getEventController().addUIEventListener(10180, this);
        XApp.self().getEventController().addUIEventListener(10182, this);
        XApp.self().getEventController().addUIEventListener(10183, this);
        XApp.self().getEventController().addUIEventListener(10184, this);
        XApp.self().getEventController().addUIEventListener(19999, this);
        XApp.self().getEventController().addUIEventListener(10185, this);
        XApp.self().getEventController().addUIEventListener(10186, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        XApp.self().getEventController().removeUIEventListener(10170, this);
        XApp.self().getEventController().removeUIEventListener(10180, this);
        XApp.self().getEventController().removeUIEventListener(10182, this);
        XApp.self().getEventController().removeUIEventListener(10183, this);
        XApp.self().getEventController().removeUIEventListener(10184, this);
        XApp.self().getEventController().removeUIEventListener(19999, this);
        XApp.self().getEventController().removeUIEventListener(10185, this);
        XApp.self().getEventController().removeUIEventListener(10186, this);
    }

    @Override
    protected void onDestroy() {
        XApp.self().getEventController().removeUIEventListener(10191, this);
        // Cancels any captcha image load still aimed at verification_pic, and stops the countdown
        // timer so this instance posts no more tick events.
        ImageLoader.getInstance().cancelDisplayTask(verification_pic);
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so each return to the screen records another exposure log.
        RiskControlEngine.getInstance().uploadRCLog("授权", "运营商认证", null, "开始-曝光");
    }

    private void initView() {
        actionBar = (ActionBar) findViewById(R.id.action_bar);
        actionBar.setLeftBtnClickListener(this);

        phone_tv = (TextView) findViewById(R.id.phone);

        verification_root = findViewById(R.id.verification_root);
        password_input = (EditText) findViewById(R.id.password_input);
        // All three inputs share one kind of watcher; afterTextChanged tells them apart by
        // reference, sending hide_edit to the SMS digit display and the other two to the next_step
        // enable check.
        addTextChangedListeners(password_input);
        verification_input = (EditText) findViewById(R.id.verification_input);
        addTextChangedListeners(verification_input);
        next_step = findViewById(R.id.next_step);
        next_step.setOnClickListener(this);

        call_10086 = (TextView) findViewById(R.id.call_10086);
        call_10086.setOnClickListener(this);

        isp_agreement = findViewById(R.id.isp_agreement);
        isp_agreement.setOnClickListener(this);

        verification_pic = (ImageView) findViewById(R.id.verification_pic);
        verification_pic.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progress);

        login_page = findViewById(R.id.login_page);
        msg_verify_page = findViewById(R.id.msg_verify_page);
        phone_tv2 = (TextView) findViewById(R.id.phone_tv2);
        code_timer = (TextView) findViewById(R.id.code_timer);
        hide_edit = (EditText) findViewById(R.id.hide_edit);
        addTextChangedListeners(hide_edit);
        submit = findViewById(R.id.submit);
        submit.setOnClickListener(this);
        code_retry = findViewById(R.id.code_retry);
        code_retry.setOnClickListener(this);
        t1 = (TextView) findViewById(R.id.t1);
        t2 = (TextView) findViewById(R.id.t2);
        t3 = (TextView) findViewById(R.id.t3);
        t4 = (TextView) findViewById(R.id.t4);
        t5 = (TextView) findViewById(R.id.t5);
        t6 = (TextView) findViewById(R.id.t6);
    }

    private void initData() {
        initUrl();
        initPhone();
    }

    private void initUrl() {
        AppSetting appSetting = AppSettingEngine.getInstance().getSetting();
        if (appSetting != null) {
            // action_url stays null when no settings are available; handleUIEvent calls this
            // method again on event 10191.
            action_url = appSetting.endauth_url;
        }
    }

    private void initPhone() {
        UserInfo userInfo = UserEngine.getInstance().getUserInfo();
        // If an authorization is already running, the screen shows a notice and closes before any
        // view is filled.
        if (UserEngine.getInstance().isISPGetting()) {
            ToastUtil.toastMsg(getString(R.string.finance_auth_ing));
            finish();
            return;
        }
        // Without user info, phone stays unset.
        if (userInfo != null)
            phone = UserEngine.getInstance().getUserInfo().phone;
        phone_tv.setText(FormatUtils.formatPhoneNumber(phone));
        phone_tv2.setText(FormatUtils.formatPhoneNumber(phone));
        // Chooses the carrier's service number to dial from the phone number; a number that none
        // of the first three checks match leaves isp_number unset.
        if (ISPUtils.isChinaMobilePhone(phone)) {
            isp_number = "10086";
        } else if (ISPUtils.isChinaUnionPhone(phone)) {
            isp_number = "10010";
        } else if (ISPUtils.isChinaTelcomPhone(phone)) {
            isp_number = "10000";
        } else if (ISPUtils.isChinaVirtualPhone(phone)) {
        }
        // With no service number, the call button shows other text and is disabled, so its click
        // handler is not reached.
        if (TextUtils.isEmpty(isp_number)) {
            call_10086.setText(getString(R.string.isp_link_phone_170));
            call_10086.setEnabled(false);
        } else {
            format = getString(R.string.isp_link_phone);
            // The number is passed as an Integer, so "10010" becomes 10010 for the format string.
            call_10086.setText(String.format(format, Integer.valueOf(isp_number)));
        }
    }

    /**
     * 获取图片
     */
    private void initPic() {
        MobileEngine.getInstance().getPic();
    }

    /**
     * 修改页面显示
     */
    private void changePage(int pageId) {
        // Called with the page id after it has been stepped. LOGIN_PAGE clears both inputs and
        // fetches a fresh captcha; VERIFY_PAGE clears the SMS box and restarts the resend
        // countdown from CODE_CD.
        switch (pageId) {
            case LOGIN_PAGE:
                progressBar.setVisibility(View.INVISIBLE);
                login_page.setVisibility(View.VISIBLE);
                msg_verify_page.setVisibility(View.INVISIBLE);
                actionBar.setTitle(getString(R.string.isp));
                MobileEngine.getInstance().getPic();
                // Clearing the inputs fires their watchers, which disable next_step again because
                // the password is now empty.
                verification_input.setText("");
                password_input.setText("");
                break;
            case VERIFY_PAGE:
                login_page.setVisibility(View.INVISIBLE);
                msg_verify_page.setVisibility(View.VISIBLE);
                actionBar.setTitle(getString(R.string.isp_fast_login));
                hide_edit.setText("");
                code_timer.setText(String.format(getString(R.string.isp_message_resend), CODE_CD));
                code_timer.setVisibility(View.VISIBLE);
                code_retry.setVisibility(View.INVISIBLE);
                start_timer();
                break;
            default:
                break;
        }
        // BACK_PAGE has no case in the switch; pressing back on the login page reaches it and
        // closes the screen.
        if (pageId == BACK_PAGE) {
            finish();
        }
    }

    /**
     * 启动CD 倒计时
     */
    private synchronized void start_timer() {
        // The previous timer is cancelled first so only one source of ticks exists; otherwise a
        // restart would leave two timers posting ticks and the countdown would run twice as fast.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        count = CODE_CD;
        // The task runs on the timer's own thread, so it only posts event 19999 carrying this
        // instance; the decrement of count and the view updates happen in handleUIEvent.
        TimerTask task = new TimerTask() {
            public void run() {
                EventDispatcher evnt = XApp.self().getEventDispatcher();
                Message message = evnt.obtainMessage(19999);
                message.obj = ISPActivity.this;
                evnt.sendMessage(message);
            }
        };
        // The first tick comes after one second and then one per second; starting from 60, the
        // 60th tick brings count to 0 and shows the retry button.
        timer.schedule(task, 1000, 1000);
    }

    private void addTextChangedListeners(final EditText ed) {
        ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // hide_edit holds the SMS code; every change is copied into code and spread across
                // the six digit boxes.
                if (ed == hide_edit) {
                    code = s.toString();
                    updateLoginCode(code);
                } else {
                    // Both fields are read again on every edit, so the check sees their current
                    // values no matter which one changed.
                    password = password_input.getText().toString();
                    verification_code = verification_input.getText().toString();
                    boolean isInputEmpty = isInputEmpty();
                    next_step.setEnabled(!isInputEmpty);
                }
            }
        });
    }

    /**
     * Returns false only when phone and password are filled and the captcha is either hidden or
     * filled. For example, phone and password set with the captcha visible and empty gives true,
     * which keeps next_step disabled.
     */
    private boolean isInputEmpty() {
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)) {
            if (isVerificationHide) {
                return false;
            } else {
                if (!TextUtils.isEmpty(verification_code))
                    return false;
            }
        }
        return true;
    }

    /**
     * 按位显示已输入的短信验证码
     */
    private synchronized void updateLoginCode(String code) {
        // Box tN shows the Nth character when the code is long enough and is hidden otherwise;
        // submit turns on from four characters. For example, "12345" shows t1 to t5, hides t6 and
        // enables submit; characters after the sixth are never shown.
        int length = code.length();
        if (length > 5) {
            t6.setText("" + code.charAt(5));
            t6.setVisibility(View.VISIBLE);
        } else {
            t6.setText("");
            t6.setVisibility(View.GONE);
        }
        if (length > 4) {
            t5.setText("" + code.charAt(4));
            t5.setVisibility(View.VISIBLE);
        } else {
            t5.setText("");
            t5.setVisibility(View.GONE);
        }
        if (length > 3) {
            t4.setText("" + code.charAt(3));
            t4.setVisibility(View.VISIBLE);
            submit.setEnabled(true);
        } else {
            t4.setText("");
            t4.setVisibility(View.GONE);
            submit.setEnabled(false);
        }
        if (length > 2) {
            t3.setText("" + code.charAt(2));
            t3.setVisibility(View.VISIBLE);
        } else {
            t3.setText("");
            t3.setVisibility(View.GONE);
        }
        if (length > 1) {
            t2.setText("" + code.charAt(1));
            t2.setVisibility(View.VISIBLE);
        } else {
            t2.setText("");
            t2.setVisibility(View.GONE);
        }
        if (length > 0) {
            t1.setText("" + code.charAt(0));
            t1.setVisibility(View.VISIBLE);
        } else {
            t1.setText("");
            t1.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on the tapped view are blocked while it is handled and allowed again at the end
        // of the method.
        v.setClickable(false);
        switch (v.getId()) {
            case R.id.btn_left:
                // From LOGIN_PAGE this gives BACK_PAGE and closes the screen; from VERIFY_PAGE it
                // returns to the login page.
                currentPageId--;
                changePage(currentPageId);
                break;
            case R.id.submit:
                RiskControlEngine.getInstance().uploadRCLog("授权", "运营商认证", null, "开始-点击");
                // The button stays disabled until event 10185 or 10186 enables it again.
                MobileEngine.getInstance().sms(hide_edit.getText().toString());
                progressBar.setVisibility(View.VISIBLE);
                v.setEnabled(false);
                break;
            case R.id.verification_pic:
                long dtTime = System.currentTimeMillis() - lastRefreshTime;
                XLog.d("dtTime:------>" + dtTime);
                // A tap within five seconds of the previous refresh only shows how long to wait,
                // rounded up: 1200 ms after the last refresh gives (5000 - 1200) / 1000 + 1 = 4
                // seconds, and exactly 5000 ms gives 1.
                if (lastRefreshTime != 0 && dtTime <= DEFAULT_REFRESH_DT_TIME) {
                    int leftTime = (int) ((DEFAULT_REFRESH_DT_TIME - dtTime) / 1000) + 1;
                    XLog.d("leftTime:------>" + leftTime);
                    ToastUtil.toastMsg(String.format(getString(R.string.isp_refresh_busy), leftTime));
                    break;
                }
                MobileEngine.getInstance().getPic();
                lastRefreshTime = System.currentTimeMillis();
                verification_pic.setClickable(false);
                break;
            case R.id.next_step:
                // The result comes back as event 10183 on success or 10184 on failure; both hide
                // the progress bar.
                MobileEngine.getInstance().login(password_input.getText().toString(), verification_input.getText().toString());
                progressBar.setVisibility(View.VISIBLE);
                v.setEnabled(false);
                break;
            case R.id.call_10086:
                // If the permission has to be requested, the answer arrives in
                // onRequestPermissionsResult with the same request code, which also dials
                // isp_number; any exception from dialing is printed and not rethrown.
                PhoneUtil.checkAndRequestCallPermission(this, PhoneUtil.REQUEST_CODE_REQUEST_CALL_PERMISSION, new PhoneUtil.Callback() {
                    @Override
                    public void onPermissionGet() {
                        try {
                            PhoneUtil.makeCall(ISPActivity.this, isp_number);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                break;
            case R.id.isp_agreement:
                turn2ProtocolISP();
                break;
            case R.id.code_retry:
                // Restarts the countdown from CODE_CD and shows the full count at once instead of
                // waiting for the first tick.
                code_retry.setVisibility(View.INVISIBLE);
                start_timer();
                code_timer.setText(String.format(getString(R.string.login_code_cd), count));
                code_timer.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        v.setClickable(true);
    }

    private void turn2ProtocolISP() {
        AppSetting setting = AppSettingEngine.getInstance().getSetting();
        // A missing settings object or an empty link is skipped.
        if (setting != null && !TextUtils.isEmpty(setting.mProtocolISP)) {
            IntentUtils.forward2LinkProxy(this, setting.mProtocolISP);
        }
    }

    @Override
    public void handleUIEvent(Message msg) {
        XLog.d("handleUIEvent " + msg.what);
        switch (msg.what) {
            case 10170:
                initPhone();
                break;
            case 10191:
                initUrl();
                break;
            case 10180:
                // msg.obj carries the captcha image URL; the captcha row is shown even when the
                // URL is empty, and in that case the previous image stays.
                verification_root.setVisibility(View.VISIBLE);
                String pic_url= (String) msg.obj;
                XLog.d(pic_url);
                if (!TextUtils.isEmpty(pic_url)){
                    // EXACTLY scales the image to the view's size, and RGB_565 decodes it at two
                    // bytes per pixel with no alpha.
                    DisplayImageOptions opt2 = new DisplayImageOptions.Builder().imageScaleType
                            (ImageScaleType.EXACTLY)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .build();
                    ImageLoader.getInstance().displayImage(pic_url, verification_pic, opt2);
                }
                // Lets the picture be tapped again after a refresh tap disabled it.
                verification_pic.setClickable(true);

                break;
            case 10182:
                // msg.obj must be an Integer here. 4002 hides next_step and shows the
                // not-supported notice, and 4003 hides only the captcha row; both set
                // isVerificationHide so a captcha is no longer required.
                if ((int) msg.obj == 4002) {
                    next_step.setVisibility(View.GONE);
                    findViewById(R.id.not_support).setVisibility(View.VISIBLE);
                    isVerificationHide = true;
                } else if ((int) msg.obj == 4003) {
                    verification_root.setVisibility(View.INVISIBLE);
                    isVerificationHide = true;
                } else {
                    verification_root.setVisibility(View.VISIBLE);

                    ToastUtil.toastMsg("提交成功，正在请求数据");
                    verification_pic.setClickable(true);
                }
                break;
            case 10183:
                // Login succeeded: stepping currentPageId from LOGIN_PAGE to VERIFY_PAGE shows the
                // SMS page and starts the countdown, and finance data is requested again.
                next_step.setEnabled(true);
                currentPageId++;
                progressBar.setVisibility(View.INVISIBLE);
                changePage(currentPageId);
                FinanceEngine.getInstance().getFinances(true);
                break;
            case 10184:
                // next_step is enabled first, but clearing password_input below fires its watcher,
                // which disables it again until a new password is typed; a fresh captcha is also
                // fetched.
                ToastUtil.toastMsg("密码或验证码输入有误，请重试");
                next_step.setEnabled(true);
                progressBar.setVisibility(View.INVISIBLE);
                password_input.setText("");
                verification_input.setText("");
                MobileEngine.getInstance().getPic();
                break;
            case 10185:
                // The SMS code was accepted: the screen closes and finance data is requested
                // again.
                submit.setEnabled(true);
                progressBar.setVisibility(View.INVISIBLE);
                ToastUtil.toastMsg("提交成功，正在请求数据");
                finish();
                FinanceEngine.getInstance().getFinances(true);
                break;
            case 10186:
                // An XResponse shows its server message and an Integer shows a generic connection
                // error. submit is enabled again so the code can be sent again, and the login
                // inputs are cleared.
                if (msg.obj instanceof XResponse) {
                    XResponse response = (XResponse) msg.obj;
                    ToastUtil.toastMsg(response.message);
                } else if (msg.obj instanceof Integer) {
                    ToastUtil.toastMsg("连接服务器失败");
                }
                submit.setEnabled(true);
                progressBar.setVisibility(View.INVISIBLE);
                password_input.setText("");
                verification_input.setText("");
                break;
            case 19999:
                // Each tick carries the activity that started its timer, so ticks meant for
                // another instance are ignored.
                if (msg.obj != this) {
                    break;
                }
                count--;
                // At zero, the retry button replaces the countdown and the timer is dropped, so no
                // more ticks arrive until start_timer runs again.
                if (count <= 0) {
                    code_retry.setVisibility(View.VISIBLE);
                    code_timer.setVisibility(View.INVISIBLE);
                    if (timer != null) {
                        timer.cancel();
                        timer.purge();
                        timer = null;
                    }
                } else {
                    code_timer.setText(String.format(getString(R.string.login_code_cd), count));
                    code_timer.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty grantResults array counts as a denial and shows the permission notice.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Only the call request code leads to dialing; other granted requests do nothing here.
            if (requestCode == PhoneUtil.REQUEST_CODE_REQUEST_CALL_PERMISSION) {
                try {
                    PhoneUtil.makeCall(this, isp_number);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            ToastUtil.toastMsg(getResources().getString(R.string.request_permission_define));
        }

    }
}
