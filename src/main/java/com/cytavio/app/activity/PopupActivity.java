/*
 * Hosts the app's popups as a full-screen activity whose content handleIntent rebuilds on each
 * launch and on each new intent. The pop_data extra picks the content: a XinDialog.DialogInfo or
 * XinProgressDialog.DialogInfo builds a dialog view and sets the button flags, type and closing
 * rules. Otherwise the pop_type extra chooses an ad, a mask or the authenticating notice. Button
 * presses and dismissals arrive as UI events through the app's event controller. Listeners are
 * registered in onStart and removed in onStop, onNewIntent re-registers them when the button set
 * changes, and handleUIEvent maps each event and popup type to an action.
 */
package com.cytavio.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cytavio.app.Settings;
import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.component.DownloadProgressBar;
import com.cytavio.app.component.VersionUpdateDialog;
import com.cytavio.app.component.dialog.InstallmentDetailDialog;
import com.cytavio.app.component.dialog.XinDialog;
import com.cytavio.app.component.dialog.XinProgressDialog;
import com.cytavio.app.engine.UserEngine;
import com.cytavio.app.event.UIEventListener;
import com.cytavio.app.link.IntentUtils;
import com.cytavio.app.st.STConst;
import com.cytavio.app.st.StatisticManager;
import com.cytavio.app.utils.PhoneUtil;
import com.cytavio.app.utils.ViewUtils;
import com.cytavio.data.MaskItem;
import com.cytavio.data.struct.ActionItem;
import com.cytavio.data.struct.SelfUpdateInfo;
import com.cytavio.data.struct.UserInfo;
import com.cytavio.x2.R;

import java.io.Serializable;

public class PopupActivity extends Activity implements OnClickListener, UIEventListener {
    // 简单的dialog
    public static final int POP_SIMPLE_ALERT = 0;
    // 操作提示的dialog
    public static final int POP_ACTION_DIALOG = 1;
    // 版本更新的dialog
    public static final int POP_VERSION_UPDATE = 2;
    // 认证中的提示
    public static final int POP_AUTHENTICATING = 6;
    //初次使用支付功能的提示
    public static final int POP_PAY_PERMISSION_GUIDE = 8;
    //支付密码错误的提示
    public static final int POP_PAY_PASSWORD_ERROR = 7;
    // 支付密码错误三次的提示
    public static final int POP_PAY_PASSWORD_ERROR_THREE_TIME = 9;
    // 分期支付手续费
    public static final int POP_PAYMENT_PERIOD_FEE_DETAIL = 10;
    // 利息规则
    public static final int POP_INTEREST_RULE = 11;
    // 银行卡绑定详情(设定还款)
    public static final int POP_BANk_CARD_USER_DETAIL = 12;

    //人脸识别相机 -> 还有两个按钮
    public static final int POP_FACE_VERIFY_TWO_BTN = 14;
    //人脸识别相机 -> 有一个按钮的样式
    public static final int POP_FACE_VERIFY_ONE_BTN = 18;
    //身份证上传失败 -> 一个按钮
    public static final int POP_FACE_VERIFY_UPLOAD_ID_CARD = 13;
    // 广告
    public static final int POP_AD = 15;
    // 遮罩
    public static final int POP_MASK = 16;
    // 位置权限请求
    public static final int POP_LOCATION_PERMISSION_GUIDE = 16;
    /**
     * Shares the value 15 with POP_AD, just as POP_LOCATION_PERMISSION_GUIDE shares 16 with
     * POP_MASK. Types are compared by value, so the two names in each pair cannot be told apart by
     * the switches in this class.
     */
    public static final int POP_CONFIRM = 15;
    //分期额度详情
    public static final int POP_INSTALLMENT_DETAIL_INFO = 17;

    /**
     * Settings key under which the picture URL of the most recently shown ad is stored.
     */
    public static final String KEY_AD_LAST_SHOW_URL = "last_show_ad";

    public static final String POP_TYPE = "pop_type";
    public static final String POP_DATA = "pop_data";

    private RelativeLayout mRootView;
    /**
     * Type of the current content. SimpleDialogViewBuild branches on it, and onKeyDown and onClick
     * send it with the back-key and outside-touch events.
     */
    private int mPopType = 0;
    /**
     * Link opened on an ad root click or a mask image click; set by doADType and doMask.
     */
    private String action = null;
    /**
     * setButtonListeners registers an event listener for each of these flags that is true, so they
     * must describe the content that is currently shown.
     */
    private boolean hasPositiveBtn = false;
    private boolean hasNegativeBtn = false;
    private boolean hasNeutralBtn = false;
    private boolean hasListItem = false;
    private boolean isCloseOnBack = false;
    private boolean isCloseOnTouchOutside = false;
    /**
     * True between onStart and onStop, so onNewIntent knows whether listeners are currently
     * registered.
     */
    private boolean mStarted = false;
    // True only for the ad popup opened by the pop_type extra, since POP_CONFIRM shares its value.
    private boolean mIsAd = false;
    /**
     * Payload read by handleUIEvent: the SelfUpdateInfo for a version update, or the whole
     * DialogInfo for an action dialog. Other types leave it unchanged.
     */
    private Object object;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Listeners are removed with the old has* flags before handleIntent replaces them, and
        // added again with the new flags afterwards. This keeps the registered set equal to the
        // flags. Removing afterwards would miss buttons that only the old popup had.
        if (mStarted) {
            setButtonListeners(false);
        }
        handleIntent(intent);
        if (mStarted) {
            setButtonListeners(true);
        }
    }

    /** Adds or removes the listeners of the buttons and list that this popup has. */
    private void setButtonListeners(boolean add) {
        // Each id is paired by index with the flag below: positive, negative, neutral, then list
        // item.
        int[] ids = {19900, 19901, 19902, 19903};
        boolean[] flags = {hasPositiveBtn, hasNegativeBtn, hasNeutralBtn, hasListItem};
        for (int i = 0; i < ids.length; i++) {
            if (flags[i]) {
                if (add) {
                    XApp.self().getEventController().addUIEventListener(ids[i], this);
                } else {
                    XApp.self().getEventController().removeUIEventListener(ids[i], this);
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mStarted = true;
        // These two events are registered for every kind of content, because onKeyDown and onClick
        // send them whatever the type.
        XApp.self().getEventController().addUIEventListener(19904, this);
        XApp.self().getEventController().addUIEventListener(19905, this);
        setButtonListeners(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mStarted = false;
        // Relies on the has* flags matching what is registered; onNewIntent keeps the
        // registrations in step when a new intent changes them while the activity is started.
        XApp.self().getEventController().removeUIEventListener(19904, this);
        XApp.self().getEventController().removeUIEventListener(19905, this);
        setButtonListeners(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the reference that doAuthenticating stores. This runs for every popup, not only
        // the authenticating one.
        XApp.setTabActivity(null);
    }

    private void handleIntent(Intent intent) {
        // Setting the content view again discards the previous popup's views, so a new intent
        // starts from an empty root.
        setContentView(R.layout.dialog_layout);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        mRootView = (RelativeLayout) findViewById(R.id.dialog_root);
        mRootView.setOnClickListener(this);
        // Cleared for every intent; only the ad branch below sets it again.
        mIsAd = false;

        // This local shadows the field object, which is set only inside SimpleDialogViewBuild.
        Serializable object = intent.getSerializableExtra(POP_DATA);
        if (object instanceof XinDialog.DialogInfo) {
            XinDialog.DialogInfo dialogInfo = (XinDialog.DialogInfo) object;
            this.hasPositiveBtn = !TextUtils.isEmpty(dialogInfo.positive);
            this.hasNegativeBtn = !TextUtils.isEmpty(dialogInfo.negative);
            this.hasNeutralBtn = !TextUtils.isEmpty(dialogInfo.neutral);
            this.isCloseOnBack = dialogInfo.isCloseOnBack;
            this.isCloseOnTouchOutside = dialogInfo.isCloseOnTouchOutside;
            // Must be set before SimpleDialogViewBuild, which branches on mPopType.
            this.mPopType = dialogInfo.popType;
            mRootView.addView(SimpleDialogViewBuild(dialogInfo));
        } else if (object instanceof XinProgressDialog.DialogInfo) {
            XinProgressDialog.DialogInfo dialogInfo = (XinProgressDialog.DialogInfo) object;
            this.hasPositiveBtn = !TextUtils.isEmpty(dialogInfo.positive);
            this.hasNegativeBtn = !TextUtils.isEmpty(dialogInfo.negative);
            this.hasNeutralBtn = !TextUtils.isEmpty(dialogInfo.neutral);
            this.isCloseOnBack = dialogInfo.isCloseOnBack;
            this.isCloseOnTouchOutside = dialogInfo.isCloseOnTouchOutside;
            this.mPopType = dialogInfo.popType;
            XinProgressDialog progressView = ProgressDialogViewBuild(dialogInfo);
            if (progressView != null) {
                mRootView.addView(progressView);
            }
        } else {
            // Without dialog info the type defaults to POP_SIMPLE_ALERT. That value matches no
            // branch here, so the root is left empty.
            mPopType = intent.getIntExtra(POP_TYPE, POP_SIMPLE_ALERT);
            if (mPopType == POP_AD) {
                mIsAd = true;
                doADType(intent);
            } else if (mPopType == POP_MASK) {
                doMask(intent);
            } else if (mPopType == POP_AUTHENTICATING) {
                doAuthenticating();
            }
        }
    }

    private XinDialog SimpleDialogViewBuild(XinDialog.DialogInfo dialogInfo) {
        XinDialog dialog = null;

        // The first test reads mPopType and the others read dialogInfo.popType. The two are equal
        // because handleIntent copies the type first. All three types use the payment layout with
        // 12sp content text.
        if (mPopType == POP_PAYMENT_PERIOD_FEE_DETAIL
                || dialogInfo.popType == POP_INTEREST_RULE
                || dialogInfo.popType == POP_BANk_CARD_USER_DETAIL) {
            dialog = new XinDialog(this, R.layout.dialog_payment, dialogInfo);
            dialog.setContentTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else {
            if (mPopType == POP_FACE_VERIFY_TWO_BTN) {
                dialog = new XinDialog(this, R.layout.dialog_face_two_btn, dialogInfo);
                StatisticManager.pageExposure(STConst.ST_PAGE_FACE_VERIFY_FAIL);
            } else if (mPopType == POP_FACE_VERIFY_ONE_BTN) {
                dialog = new XinDialog(this, R.layout.dialog_face_one_btn, dialogInfo);
            } else if (mPopType == POP_VERSION_UPDATE) {
                // Kept so that handleUIEvent can start the download bar from it when the positive
                // event arrives.
                object = dialogInfo.data;
                dialog = new VersionUpdateDialog(this, dialogInfo);
            } else if (mPopType == POP_ACTION_DIALOG) {
                // The whole info is kept so that positive_action and negative_action can be read
                // when their events arrive.
                object = dialogInfo;
                dialog = new XinDialog(this, dialogInfo);
            } else if (mPopType == POP_PAY_PASSWORD_ERROR) {
                dialog = new XinDialog(this, dialogInfo);
                dialog.setLeftTextColor(getResources().getColor(R.color.dialog_btn_text));
            } else if (mPopType == POP_CONFIRM) {
                dialog = new XinDialog(this, R.layout.layout_dialog_confirm, dialogInfo);
            } else if (mPopType == POP_INSTALLMENT_DETAIL_INFO) {
                dialog = new InstallmentDetailDialog(this, dialogInfo);
            } else {
                dialog = new XinDialog(this, dialogInfo);
            }

        }
        return dialog;
    }

    private XinProgressDialog ProgressDialogViewBuild(XinProgressDialog.DialogInfo dialogInfo) {
        // Returns null for type -1, and the caller then adds no view.
        if (mPopType == -1) {
            return null;
        }

        return new XinProgressDialog(this, dialogInfo);
    }

    private void doAuthenticating() {
        // Registers this activity with XApp; onDestroy clears it again.
        XApp.setTabActivity(this);
        LayoutInflater mInflater = LayoutInflater.from(this);
        // Inflating with mRootView as parent attaches the layout and returns the root, so the back
        // view is found through the root.
        View dialogView = mInflater.inflate(R.layout.layout_popup_authenticating, mRootView);
        View viewBack = dialogView.findViewById(R.id.tv_back);
        viewBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticManager.onAction(STConst.ST_ACTION_TAOBAO_AUTHING_BACK_CLICK);
                // Closes this popup and the current activity, then opens the finance page, in that
                // order.
                finish();
                XApp.finishCurrentActivity();
                IntentUtils.forward2Page(PopupActivity.this, "finance");
            }
        });
    }

    private void setTranslucent_2(boolean translucent) {
        if (!translucent) {
            // false gives the root the translucent colour, and true makes it fully transparent.
            mRootView.setBackgroundColor(ViewUtils.getColor(this, R.color.bg_translucent));
        } else {
            mRootView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    private void doADType(Intent intent) {
        // In the ad branch pop_data carries an ActionItem. Without one, the root stays empty.
        ActionItem ai = (ActionItem) intent.getSerializableExtra(POP_DATA);
        if (ai != null) {
            action = ai.action;

            // The URL is saved before the image starts loading, so it is recorded whether or not
            // loading succeeds.
            Settings.get().set(KEY_AD_LAST_SHOW_URL, ai.pic_url);
            LayoutInflater mInflater = LayoutInflater.from(this);
            View dialogView = mInflater.inflate(R.layout.ad_layout, mRootView);
            ImageView img = (ImageView) dialogView.findViewById(R.id.ad_img);
            View mCancel = dialogView.findViewById(R.id.cancel);
            // The cancel view only closes the ad. A click elsewhere on the root opens the ad link
            // instead (see onClick).
            mCancel.setOnClickListener(this);
            ImageLoader.getInstance().displayImage(ai.pic_url, img, XApp.self().opt);
            StatisticManager.pageExposure(STConst.ST_PAGE_AD);
        }
    }

    private void doMask(Intent intent) {
        // The mask is drawn over a fully transparent root.
        setTranslucent_2(true);
        MaskItem mask = (MaskItem) intent.getSerializableExtra(POP_DATA);

        LayoutInflater mInflater = LayoutInflater.from(this);
        View dialogView = mInflater.inflate(R.layout.mask, mRootView);
        ImageView img = (ImageView) dialogView.findViewById(R.id.mask_img);
        TextView txt = (TextView) dialogView.findViewById(R.id.mask_txt);
        View tvConfirm = dialogView.findViewById(R.id.tv_confirm);
        // 默认
        if (TextUtils.isEmpty(mask.url)) {
            if (mask.type == 0) {
                img.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                img.setScaleType(ScaleType.FIT_XY);
                img.setImageResource(R.drawable.main_mask_active);
                StatisticManager.pageExposure(STConst.ST_PAGE_NEW_USER_GUIDE);
            } else if (mask.type == 2) {
                img.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                img.setScaleType(ScaleType.FIT_XY);
                img.setImageResource(R.drawable.main_mask_fenqi);
                StatisticManager.pageExposure(STConst.ST_PAGE_CREATE_ORDER_GUIDE);
            } else if (mask.type == 1) {
                img.setScaleType(ScaleType.FIT_CENTER);
                img.setImageResource(R.drawable.hong_bao);
                // 显示额度
                UserInfo userInfo = UserEngine.getInstance().getUserInfo();
                txt.setText(String.valueOf(userInfo.credit_total));
                tvConfirm.setVisibility(View.VISIBLE);
                tvConfirm.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This click only reports a statistic and leaves the mask open; the image
                        // click is what closes it.
                        StatisticManager.pageExposure(STConst.ST_ACTION_FINANCE_AUTH_SUCCESS_DIALOG_SURE_CLICK);
                    }
                });
            }
        } else {
            ImageLoader.getInstance().displayImage(mask.url, img, XApp.self().opt);
        }

        // With an empty action, an image click just closes the mask.
        action = mask.action;
        img.setOnClickListener(this);
    }

    /**
     * Replaces all content with the given view at wrap size, or closes the popup when the view is
     * null. handleUIEvent uses it to swap the version update dialog for the download bar.
     */
    public void showView(View view) {
        if (view != null) {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            mRootView.removeAllViews();
            mRootView.addView(view, params);
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Starts true, so the back and menu keys are consumed unless the result is taken from
        // super.
        boolean result = true;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The version update popup ignores back entirely: no event is sent and the key is
                // consumed.
                if (mPopType != PopupActivity.POP_VERSION_UPDATE) {
                    if (isCloseOnBack) {
                        XApp.sendEvent(19904, Integer.valueOf(mPopType));
                        finish();
                        result = super.onKeyDown(keyCode, event);
                    } else {
                        // Popups that cannot be closed by back still report the key press, but
                        // they stay open.
                        XApp.sendEvent(19904, Integer.valueOf(mPopType));
                    }
                }
                break;
            case KeyEvent.KEYCODE_MENU:
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_root:
                // An ad opens its link on any root click. Whether the popup closes still depends
                // on isCloseOnTouchOutside, and the outside-touch event is sent in every case.
                if (mIsAd) {
                    IntentUtils.forward2LinkProxy(this, action);
                    StatisticManager.onAction(STConst.ST_ACTION_AD_CLICK);
                }
                if (isCloseOnTouchOutside) {
                    finish();
                }
                XApp.sendEvent(19905, Integer.valueOf(mPopType));
                break;
            case R.id.cancel:
                finish();
                break;
            case R.id.mask_img:
                if (!TextUtils.isEmpty(action)) {
                    IntentUtils.forward2LinkProxy(this, action);
                }
                finish();
                break;
        }
    }

    @Override
    public void handleUIEvent(Message msg) {
        XLog.d("handleUIEvent " + msg.what);
        // Events whose obj is not an Integer get type -1. That value matches no inner case, so the
        // event does nothing.
        int type = -1;
        if (msg.obj instanceof Integer) {
            type = (Integer) msg.obj;
        }
        switch (msg.what) {
            case 19900:
                switch (type) {
                    // The switch uses the type carried by the event, while the payload comes from
                    // this activity's object field.
                    case POP_ACTION_DIALOG:
                        if (object instanceof XinDialog.DialogInfo) {
                            String action = ((XinDialog.DialogInfo) object).positive_action;
                            if (!TextUtils.isEmpty(action)) {
                                IntentUtils.forward2LinkProxy(this, action);
                            }
                        }
                        break;
                    case POP_VERSION_UPDATE:
                        if (object instanceof SelfUpdateInfo) {
                            // The download bar replaces the update dialog in place (see showView)
                            // instead of opening a new screen.
                            DownloadProgressBar pd = new DownloadProgressBar(this, 1, (SelfUpdateInfo) object);
                            showView(pd);
                        }
                        break;
                    case POP_PAY_PERMISSION_GUIDE: {
                        // 进入权限设置界面
                        PhoneUtil.openPermissionActivity(this);
                        finish();
                    }
                    break;
                    // Type 16 is also POP_LOCATION_PERMISSION_GUIDE, so a positive event from that
                    // guide reaches this case and opens the permission settings.
                    case POP_MASK: {
                        PhoneUtil.openPermissionActivity(this);
                        finish();
                    }
                    break;
                }
                break;
            // Only action dialogs react to the negative event; it opens negative_action when that
            // is set.
            case 19901:
                switch (type) {
                    case POP_ACTION_DIALOG:
                        if (object instanceof XinDialog.DialogInfo) {
                            String action = ((XinDialog.DialogInfo) object).negative_action;
                            if (!TextUtils.isEmpty(action)) {
                                IntentUtils.forward2LinkProxy(this, action);
                            }
                        }
                        break;
                }
                break;
        }
    }
}
