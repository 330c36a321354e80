/*
 * Shows the signed-in user's profile (phone, nickname, avatar, and masked name and ID number once
 * authenticated) and lets the user replace the avatar. Profile data is pulled from UserEngine on
 * every resume and again when event 10170 arrives. An avatar change runs from a button, through a
 * storage-permission check, to a popup for picking or shooting a photo. The chosen file path comes
 * back as an event and is uploaded through FileEngine; the upload result arrives as another event
 * and is then displayed and saved. All UI events are delivered through the app-wide event
 * controller, registered in onCreate and removed in onDestroy.
 */
package com.cytavio.app.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.component.CircleImageView;
import com.cytavio.app.engine.FileEngine;
import com.cytavio.app.engine.UserEngine;
import com.cytavio.app.event.UIEventListener;
import com.cytavio.app.link.IntentUtils;
import com.cytavio.app.st.STConst;
import com.cytavio.app.st.StatisticManager;
import com.cytavio.app.utils.FormatUtils;
import com.cytavio.app.utils.PermissionsUtil;
import com.cytavio.app.utils.PhoneUtil;
import com.cytavio.app.utils.ToastUtil;
import com.cytavio.app.utils.UIUtil;
import com.cytavio.data.XResponse;
import com.cytavio.data.struct.UserInfo;
import com.cytavio.x2.R;

import java.io.File;

/**
 * 用户信息
 */
public class UserInfoActivity extends PhotoActivity implements View.OnClickListener, UIEventListener {

    /**
     * 姓名
     */
    private TextView name;

    /**
     * 昵称
     */
    private TextView nick;

    /**
     * 姓名未认证
     */
    private View name_un;

    /**
     * 身份证未认证
     */
    private View id_card_un;

    /**
     * 身份证
     */
    private TextView id_card;

    /**
     * 姓名指引
     */
    private View name_guide;

    /**
     * 身份证指引
     */
    private View id_card_guide;

    /**
     * 手机号
     */
    private TextView phone;

    /**
     * 头像
     */
    private CircleImageView photo;

    /**
     * Request number returned by the latest FileEngine upload; upload-result events whose reqNo
     * differs from it are ignored.
     */
    private int resNo;

    private PopupWindow picPopWin;

    /**
     * Reused to change the activity window's alpha, dimming it while the photo popup is open and
     * restoring it on dismiss.
     */
    private WindowManager.LayoutParams windowLP;

    private RelativeLayout picPopWinView;

    //通过点击item跳转认证页
    private View item_name, item_id_card;

    /**
     * Divider lines under the name and ID rows, visible only when the user is authenticated.
     */
    private View mLineNameBottom;
    private View mLineIdNumberBottom;

    /**
     * The ten event ids registered here are the same ten removed in onDestroy; keep both lists in
     * step so the controller never holds a destroyed activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info_layout);
        initView();


        XApp.self().getEventController().addUIEventListener(10170, this);
        XApp.self().getEventController().addUIEventListener(10240, this);
        XApp.self().getEventController().addUIEventListener(10241, this);
        XApp.self().getEventController().addUIEventListener(10220, this);
        XApp.self().getEventController().addUIEventListener(10221, this);
        XApp.self().getEventController().addUIEventListener(10500, this);
        XApp.self().getEventController().addUIEventListener(10450, this);
        XApp.self().getEventController().addUIEventListener(10452, this);
        XApp.self().getEventController().addUIEventListener(10454, this);
        XApp.self().getEventController().addUIEventListener(10456, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the nickname or auth page shows fresh data
        // without waiting for an event.
        initUserInfo(UserEngine.getInstance().getData(true));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        XApp.self().getEventController().removeUIEventListener(10170, this);
        XApp.self().getEventController().removeUIEventListener(10220, this);
        XApp.self().getEventController().removeUIEventListener(10221, this);
        XApp.self().getEventController().removeUIEventListener(10240, this);
        XApp.self().getEventController().removeUIEventListener(10241, this);
        XApp.self().getEventController().removeUIEventListener(10500, this);
        XApp.self().getEventController().removeUIEventListener(10450, this);
        XApp.self().getEventController().removeUIEventListener(10452, this);
        XApp.self().getEventController().removeUIEventListener(10454, this);
        XApp.self().getEventController().removeUIEventListener(10456, this);
        super.onDestroy();
    }

    /**
     * Binds the views. The nickname and avatar buttons get click listeners here; the name and ID
     * rows get theirs only in initUserInfo.
     */
    private void initView() {
        name = (TextView) findViewById(R.id.name);
        nick = (TextView) findViewById(R.id.nick);
        View btn_nick = findViewById(R.id.btn_nick);
        btn_nick.setOnClickListener(this);
        id_card = (TextView) findViewById(R.id.id_card);
        name_guide = findViewById(R.id.name_guide);
        id_card_guide = findViewById(R.id.id_card_guide);
        photo = (CircleImageView) findViewById(R.id.me_photo);
        View btn_photo = findViewById(R.id.btn_photo);
        btn_photo.setOnClickListener(this);
        item_name = findViewById(R.id.item_name);
        item_id_card = findViewById(R.id.item_id_card);
        name_un = findViewById(R.id.name_un);
        id_card_un = findViewById(R.id.id_card_un);
        phone = (TextView) findViewById(R.id.phone);
        mLineNameBottom = findViewById(R.id.name_bottom_line);
        mLineIdNumberBottom = findViewById(R.id.id_number_bottom_line);
    }

    /**
     * A null info changes nothing, so the screen keeps whatever it last showed.
     */
    private void initUserInfo(UserInfo info) {
        if (info != null) {

            phone.setText(FormatUtils.formatPhoneNumber(info.phone));
            nick.setText(info.nick);

            if (!TextUtils.isEmpty(info.photo_url)) {
                ImageLoader.getInstance().displayImage(info.photo_url, photo, XApp.self().opt);
            }

            // Authenticated users (auth == 1) see the masked name and formatted ID. The
            // "unverified" markers and guides are hidden with INVISIBLE rather than GONE, so the
            // layout keeps their space.
            if (info.auth == 1) {
                name.setText(TextUtils.isEmpty(info.name) ? "" : dealWithName(info.name));
                id_card.setText(TextUtils.isEmpty(info.idno) ? "" : FormatUtils.formatIdCard(info.idno));
                name.setVisibility(View.VISIBLE);
                id_card.setVisibility(View.VISIBLE);
                name_un.setVisibility(View.INVISIBLE);
                id_card_un.setVisibility(View.INVISIBLE);
                name_guide.setVisibility(View.INVISIBLE);
                id_card_guide.setVisibility(View.INVISIBLE);

                item_name.setVisibility(View.VISIBLE);
                item_id_card.setVisibility(View.VISIBLE);
                mLineNameBottom.setVisibility(View.VISIBLE);
                mLineIdNumberBottom.setVisibility(View.VISIBLE);
            } else {
                // Unauthenticated branch: the name and ID text are left untouched, and the markers
                // and guides invite the user to verify.
                name_un.setVisibility(View.VISIBLE);
                id_card_un.setVisibility(View.VISIBLE);
                name_guide.setVisibility(View.VISIBLE);
                id_card_guide.setVisibility(View.VISIBLE);

                // Listeners are attached only here. onClick still checks isAuth before navigating,
                // because a listener attached earlier stays on the view after the user becomes
                // authenticated.
                item_name.setOnClickListener(this);
                item_id_card.setOnClickListener(this);

                item_name.setVisibility(View.VISIBLE);
                item_id_card.setVisibility(View.VISIBLE);
                mLineNameBottom.setVisibility(View.INVISIBLE);
                mLineIdNumberBottom.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Builds the popup lazily on first call and reuses it afterwards. Each call toggles it: an
     * open popup is dismissed, and a closed one is shown centered with the window dimmed.
     */
    private void showPopwin() {
        if (picPopWin == null) {
            picPopWinView = (RelativeLayout) UIUtil.loadView(this, null, R.layout.user_info_popup);
            picPopWin = new PopupWindow(picPopWinView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            picPopWin.setOutsideTouchable(true);
            picPopWin.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent)));
            // Any dismissal path (cancel, back key, outside touch, choosing a photo) goes through
            // this listener, so the window alpha is always restored to 1.0.
            picPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    windowLP = getWindow().getAttributes();
                    windowLP.alpha = 1.0f;

                    getWindow().setAttributes(windowLP);
                }
            });

            picPopWinView.setFocusable(true);
            picPopWinView.setFocusableInTouchMode(true);
            picPopWinView.findViewById(R.id.choose_pic).setOnClickListener(this);
            picPopWinView.findViewById(R.id.take_pic).setOnClickListener(this);
            picPopWinView.findViewById(R.id.cancel).setOnClickListener(this);
        }

        if (picPopWin.isShowing()) {
            picPopWin.dismiss();
        } else if (!picPopWin.isShowing()) {
            picPopWin.showAtLocation(picPopWinView, Gravity.CENTER, 0, 0);
            picPopWin.update();

            // Window alpha 0.3 dims the activity behind the full-screen popup until onDismiss sets
            // it back.
            windowLP = getWindow().getAttributes();
            windowLP.alpha = 0.3f;

            getWindow().setAttributes(windowLP);
        }
    }

    /**
     * 处理身份名字，只显示最后一个字
     */
    private String dealWithName(String name) {
        // Masks all but the last character. For "ABCD" (length 4), three stars and "D" give
        // "***D". A two-character name becomes one star, two spaces and the last character. Names
        // shorter than two characters are returned unchanged.
        int length = name.length();
        if (length >= 2) {
            StringBuilder sb = new StringBuilder();
            // The two-character case pads with spaces, presumably so the masked text is not just
            // two glyphs.
            if (name.length() == 2) {
                sb.append("*").append("  ").append(name.substring(length - 1));
            } else {
                for (int i = 0; i < length - 1; i++) {
                    sb.append("*");
                }
                sb.append(name.substring(length - 1));
            }
            name = sb.toString();

        }
        return name;
    }

    /**
     * Despite its name, uploads the picked image rather than displaying it. The avatar is only
     * shown once the upload-result event 10240 returns a URL.
     */
    private void displayImage(String imagePath) {
        if (imagePath != null) {
            File file = new File(imagePath);
            String name = file.getName();
            // The extension check is case-sensitive and only looks at the file name's ending, so
            // "a.jpg" passes while "a.JPG" gets the "unsupported format" toast.
            if (name.endsWith("png") || name.endsWith("jpg") || name.endsWith("jpeg")) {
                // Stores the request number so handleUIEvent can match the later upload response
                // to this upload.
                resNo = FileEngine.getInstance().uploadFile(file);
            } else {
                ToastUtil.toastMsg("格式不支持");
            }
        } else {
            ToastUtil.toastMsg("加载图片失败");
        }
    }

    /**
     * Called by the event controller for each of the ten registered ids. Ids without a case are
     * ignored, and several only log.
     */
    @Override
    public void handleUIEvent(Message msg) {

        XLog.d("handleUIEvent " + msg.what);
        switch (msg.what) {
            case 10170:
                initUserInfo(UserEngine.getInstance().getUserInfo());
                break;
            case 10240: {

                XResponse response = (XResponse) msg.obj;

                // Only the response whose reqNo matches the last upload is used, so results of
                // other uploads on the same event id are skipped.
                if (response != null && response.reqNo == resNo) {
                    if (!TextUtils.isEmpty(response.str_ret)) {
                        XLog.d(response.str_ret);
                        ImageLoader.getInstance().displayImage(response.str_ret, photo, XApp.self().opt);
                    }

                    // Called with str_ret even when it is empty; only the image display is guarded
                    // by the empty check.
                    UserEngine.getInstance().modifyPhoto(response.str_ret);
                }
            }
            break;
            case 10241:
                ToastUtil.toastMsg("头像上传失败");
                break;
            case 10220:
                XLog.d("UI_EVENT_MODIFY_PHOTO_SUCCESS");
                break;
            case 10221:
                XLog.d("UI_EVENT_MODIFY_PHOTO_FAIL");
                break;

            case 10500: {
                XLog.d("UI_EVENT_CAMERA_PERMISSION_GRANTED");
                PhoneUtil.takePhoto(this);
                // Runs for the event logged as camera permission granted. It launches the camera
                // and closes the popup that the take_pic click left open.
                picPopWin.dismiss();
            }
            break;
            case 10450: {
                XLog.d("UI_EVENT_INTENT_TAKE_PHOTO_SUCCESS");
            }
            break;
            case 10452: {
                XLog.d("UI_EVENT_INTENT_CROP_PHOTO_SUCCESS");
            }
            break;
            case 10454: {
                XLog.d("UI_EVENT_INTENT_PICK_PHOTO_SUCCESS");
                // 10454 (photo picked) and 10456 (image file written) both deliver a path String
                // and send it through displayImage; a non-String obj is ignored.
                if (msg.obj instanceof String) {
                    String imgPath = (String) msg.obj;
                    XLog.d("PickImagePath" + imgPath);
                    displayImage(imgPath);
                }
            }
            break;
            case 10456: {
                XLog.d("UI_EVENT_IMAGE_FILE_WRITE_COMPLETE");
                if (msg.obj instanceof String) {
                    String imgPath = (String) msg.obj;
                    XLog.d("PickImagePath" + imgPath);
                    displayImage(imgPath);
                }
            }
            break;
        }
    }

    /**
     * Handles both the activity's buttons and the popup's three buttons, since the popup views
     * also use this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                picPopWin.dismiss();
                break;
            case R.id.btn_photo:

                // From API 16 the popup opens only after the storage-permission callback fires; on
                // older versions it opens at once.
                if (Build.VERSION.SDK_INT >= 16) {
                    PhoneUtil.checkAndRequestReadExternalStoragePermission(UserInfoActivity.this,
                            PhoneUtil.REQUEST_CODE_READ_EXTERNAL_STORAGE,
                            new PhoneUtil.Callback() {
                                @Override
                                public void onPermissionGet() {
                                    showPopwin();
                                }
                            });
                } else {
                    showPopwin();
                }

                // The click statistic is recorded whether or not the permission is granted.
                StatisticManager.onAction(STConst.ST_ACTION_USER_INFO_PHOTO_CLICK);
                break;
            case R.id.btn_nick:
                IntentUtils.forward2Page(this, "update_nick");
                StatisticManager.onAction(STConst.ST_ACTION_USER_INFO_UPDATE_NICK_CLICK);
                break;
            // The name and ID rows both open the auth page, and only for users who are not yet
            // authenticated.
            case R.id.item_name:
                //点击姓名
                if (!UserEngine.getInstance().isAuth()) {
                    IntentUtils.forward2Page(this, "auth");
                }
                break;
            case R.id.item_id_card:
                //点击身份证
                if (!UserEngine.getInstance().isAuth()) {
                    IntentUtils.forward2Page(this, "auth");
                }
                break;
            case R.id.choose_pic:
                PhoneUtil.pickPhoto(UserInfoActivity.this);
                picPopWin.dismiss();
                break;
            case R.id.take_pic:
                // Requests camera permission with request code 1. The popup stays open here and is
                // dismissed in the 10500 handler once permission is granted.
                PermissionsUtil.checkAndRequestCameraPermission(this, 1);
                break;
        }
    }

    /**
     * Back closes an open photo popup and consumes the key; otherwise the default back handling
     * runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (picPopWin != null && picPopWin.isShowing()) {
                picPopWin.dismiss();
                result = true;
            } else {
                result = super.onKeyDown(keyCode, event);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
