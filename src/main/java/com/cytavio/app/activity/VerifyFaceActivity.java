/*
 * Runs face verification before moving the user on to setting a payment password. On create it
 * asks AuthEngine whether a face check is allowed, and the "scan face" button stays inert until a
 * 10404 or 10405 event answers. A tap then requests camera permission and launches the liveness
 * activity with a random motion sequence. Its output file is passed, together with the user's
 * name, ID number and BaseInfo photo URL, to STVarify. The result comes back as event 10402 or
 * 10403 and either advances, offers a retry with the remaining count, or sends the user to upload
 * a handheld-ID photo once the daily maximum is reached.
 */
package com.cytavio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.sensetime.stlivenesslibrary.net.STVarify;
import com.sensetime.stlivenesslibrary.ui.LivenessActivity;
import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.component.dialog.LoadingView;
import com.cytavio.app.component.dialog.XinDialog;
import com.cytavio.app.engine.AppSettingEngine;
import com.cytavio.app.engine.AuthEngine;
import com.cytavio.app.engine.BaseInfoEngine;
import com.cytavio.app.engine.RiskControlEngine;
import com.cytavio.app.engine.UserEngine;
import com.cytavio.app.event.UIEventListener;
import com.cytavio.app.link.IntentUtils;
import com.cytavio.app.st.STConst;
import com.cytavio.app.st.StatisticManager;
import com.cytavio.app.utils.FileUtil;
import com.cytavio.app.utils.HandlerUtils;
import com.cytavio.app.utils.PhoneUtil;
import com.cytavio.app.utils.ToastUtil;
import com.cytavio.data.struct.AppSetting;
import com.cytavio.data.struct.BaseInfo;
import com.cytavio.data.struct.FaceLockRequest;
import com.cytavio.data.struct.LiveDataRequest;
import com.cytavio.data.struct.UserInfo;
import com.cytavio.x2.R;

import java.util.Random;

/**
 * 人脸识别
 */
public class VerifyFaceActivity extends BaseActivity implements UIEventListener {

  /**
   * Source of front_photo_url for verification. It is set in initData and replaced when event
   * 10346 delivers a BaseInfo.
   */
  private BaseInfo info;

  /**
   * 开始人脸识别activity requestCode
   */
  private static final int REQUEST_CODE_VERIFY_FACE = 111;

  /**
   * Shown when liveness output is handed to onST and hidden by the result events 10402/10403, or
   * by onST itself when info is missing.
   */
  private LoadingView mLoadingView;
  private View mViewStartFace;//"刷脸"按钮

  //人脸识别需要的数据
  private UserInfo mUserInfo;

  //是否允许验证
  private boolean mIsAllowVerify = true;
  //最多验证几次
  private int mMaxFaceVerifyTimes = 0;
  //检查过AllowVerify
  private boolean mHasAlreadyCheckState = false;

  /**
   * Listeners are registered before initData runs, so events produced by the checks started there
   * can reach this activity. The nine ids match those removed in onDestroy.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    XApp.self().getEventController().addUIEventListener(10346, this);

    XApp.self().getEventController().addUIEventListener(10170, this);
    XApp.self().getEventController().addUIEventListener(10402, this);
    XApp.self().getEventController().addUIEventListener(10403, this);
    XApp.self().getEventController().addUIEventListener(10404, this);
    XApp.self().getEventController().addUIEventListener(10405, this);

    XApp.self().getEventController().addUIEventListener(19900, this);
    XApp.self().getEventController().addUIEventListener(19901, this);

    XApp.self().getEventController().addUIEventListener(10290, this);

    setContentView(R.layout.verify_face_layout);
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

    // Logs an exposure record to risk control on every resume, not only the first.
    RiskControlEngine.getInstance().uploadRCLog("授权", "刷脸认证", null, "开始-曝光");
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    // Removes the same nine ids registered in onCreate.
    super.onDestroy();
    XApp.self().getEventController().removeUIEventListener(10346, this);

    XApp.self().getEventController().removeUIEventListener(10170, this);
    XApp.self().getEventController().removeUIEventListener(10402, this);
    XApp.self().getEventController().removeUIEventListener(10403, this);
    XApp.self().getEventController().removeUIEventListener(10404, this);
    XApp.self().getEventController().removeUIEventListener(10405, this);

    XApp.self().getEventController().removeUIEventListener(19900, this);
    XApp.self().getEventController().removeUIEventListener(19901, this);

    XApp.self().getEventController().removeUIEventListener(10290, this);
  }

  private void initView() {

    mViewStartFace = findViewById(R.id.start_face);
    mLoadingView = (LoadingView) findViewById(R.id.loading_view);

    mViewStartFace.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // Taps before a 10404 or 10405 result has arrived do nothing at all, not even the
        // statistic.
        if (mHasAlreadyCheckState) {
          StatisticManager.onAction(STConst.ST_ACTION_FACE_VERIFY_CLICK);
          RiskControlEngine.getInstance().uploadRCLog("授权", "刷脸认证", null,
              "开始-点击");
          //开始识别
          if (mIsAllowVerify) {
            startLivenessActivity();
          } else {
            //不允许继续验证
            showVerifyMaxTime();
          }
        }
      }
    });
  }

  /**
   * mMaxFaceVerifyTimes stays 0 when there is no AppSetting. In that case every nonzero failure
   * count in the 10402 handler counts as having reached the maximum.
   */
  private void initData() {

    AppSetting setting = AppSettingEngine.getInstance().getSetting();
    if (setting != null) {
      mMaxFaceVerifyTimes = setting.faceVerifyMaxTimes;
    }

    //开始识别以前,需要检查一次，是否有权限刷脸
    AuthEngine.getInstance().checkFaceCount();

    //请求UserInfo数据
    initUserData();

    //获取BaseInfo信息
    info = BaseInfoEngine.getInstance().getBaseInfo();
  }

  /**
   * getData(false) may return null; a later 10170 event carrying a UserInfo replaces the value.
   */
  private void initUserData() {
    mUserInfo = UserEngine.getInstance().getData(false);
  }

  /**
   * Dispatches controller events; msg.obj is type-checked before use in every case that reads it.
   */
  @Override
  public void handleUIEvent(Message msg) {

    XLog.d("handleUIEvent " + msg.what);
    switch (msg.what) {
      case 10170:

        //获取了一次用户信息数据
        if (msg.obj instanceof UserInfo) {
          // Only a UserInfo payload replaces the cached user; other payloads on 10170 are ignored.
          mUserInfo = (UserInfo) msg.obj;
        }

        break;

      case 10290:
        //关闭当前页面
        finish();
        break;

      case 10346:
        XLog.d("UI_EVENT_BASE_INFO_ALL_SUCCEED===" + msg.obj);
        if (msg.obj instanceof BaseInfo) {
          // Replaces info only when the payload is a BaseInfo, so a later onST can proceed.
          info = (BaseInfo) msg.obj;
        }
        break;
      case 10402:
        //隐藏提示Loading
        mLoadingView.hideView();

        // An Integer payload is the failure count. Anything else shows a plain failure dialog
        // without a retry count.
        if (msg.obj instanceof Integer) {
          final int finalCount = (Integer) msg.obj;

          // The decision runs 100 ms later on the main handler, after the loading view has been
          // hidden.
          HandlerUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
              // A count of 0 means success with no earlier failure: the flow moves on to
              // PayPwdSetActivity and this screen closes.
              if (finalCount == 0) {
                //成功并且没有未验证成功过
                Intent intent = new Intent(VerifyFaceActivity.this, PayPwdSetActivity.class);
                startActivity(intent);
                finish();
              } else if (finalCount >= mMaxFaceVerifyTimes) {
                //超过最大次数
                showVerifyMaxTime();

              } else {
                XinDialog.DialogInfo info = new XinDialog.DialogInfo();
                info.title = "刷脸失败";
                // Remaining chances are max minus count; with a maximum of 5 and a count of 2, the
                // dialog says 3 chances remain today.
                info.content = "请保持人脸在屏幕中央哦～\n今天剩余" + (mMaxFaceVerifyTimes - finalCount) + "次机会";

                info.negative = "退出验证";
                info.popType = 14;
                info.positive = "再来一次";
                IntentUtils.forward2PopupActivity(VerifyFaceActivity.this, info);

              }
            }
          }, 100);
        } else {
          // Fallback dialog (popType 18) with a single acknowledge button.
          XinDialog.DialogInfo info = new XinDialog.DialogInfo();
          info.title = "刷脸失败";
          info.content = "请保持人脸在屏幕中央哦～";

          info.popType = 18;
          info.positive = "我知道了";
          IntentUtils.forward2PopupActivity(VerifyFaceActivity.this, info);
        }
        break;

      case 10403:
        //隐藏提示Loading
        mLoadingView.hideView();

        //人脸验证失败
        if (msg.obj instanceof Integer) {
          int errCode = (Integer) msg.obj;
          // Only the max-time error code reacts, by showing the upload dialog; other codes just
          // leave the hidden loading view.
          switch (errCode) {
            case LiveDataRequest.BIZ_CODE_VERIFY_FAIL_MAX_TIME:
              //超过最大次数
              showVerifyMaxTime();
              break;
            default:
              break;
          }
        }
        break;

      case 10404:
        //在刷人脸认证之前，做一次认证步骤检查
        mHasAlreadyCheckState = true;
        // A successful check allows verification and unlocks the start button.
        mIsAllowVerify = true;
        break;

      case 10405:
        //在刷人脸认证之前，做一次认证步骤检查
        mHasAlreadyCheckState = true;
        if (msg.obj instanceof Integer) {
          int errCode = (Integer) msg.obj;
          // Only the max-times error blocks verification. Other error codes unlock the button but
          // leave mIsAllowVerify as it was, initially true.
          if (errCode == FaceLockRequest.BIZ_CODE_ERROR_MAX_TIMES) {
            mIsAllowVerify = false;
          }
        }
        break;

      case 19900:

        if (msg.obj instanceof Integer) {
          int popType = (Integer) msg.obj;
          // popType 13 is the type set by showVerifyMaxTime, so this opens the handheld-ID upload
          // page for that dialog; other types are ignored.
          if (popType == 13) {
            //上传手持证件
            StatisticManager.onAction(STConst.ST_ACTION_DIALOG_UPLOAD_HANDLE_PHOTO_CLICK);
            startActivity(new Intent(this, UploadHandlePhotoActivity.class));
          }
        }
        break;
      case 19901:
        //关闭页面
        finish();
        break;
    }
  }


  /**
   * Records a page exposure, then opens a popup (popType 13) whose message includes the configured
   * maximum.
   */
  private void showVerifyMaxTime() {
    StatisticManager.pageExposure(STConst.ST_PAGE_VERIFY_FACE_MAX_TIMES_DIALOG);
    XinDialog.DialogInfo info = new XinDialog.DialogInfo();
    info.content =
        "抱歉 人脸识别验证失败已经超过" + mMaxFaceVerifyTimes + "次~\n请上传手持身份照片";
    info.popType = 13;
    info.negative = "退出验证";
    info.positive = "立即上传";
    IntentUtils.forward2PopupActivity(VerifyFaceActivity.this, info);
  }

  /**
   * Liveness starts only from the permission callback, so it does not start while camera
   * permission is missing.
   */
  private void startLivenessActivity() {
    PhoneUtil.checkAndRequestCameraPermission(VerifyFaceActivity.this, PhoneUtil.REQUEST_CODE_REQUEST_CAMERA_PERMISSION,
        new PhoneUtil.Callback() {
          @Override
          public void onPermissionGet() {
            startLiveness();
          }
        });
  }

  /**
   * 开始活体检测
   */
  private void startLiveness() {
    Intent faceIntent = new Intent();
    faceIntent.setClass(VerifyFaceActivity.this, LivenessActivity.class);
    // randomFace supplies a space-separated order of actions that always starts with BLINK.
    faceIntent.putExtra("com.sensetime.liveness.motionSequence", randomFace());
    faceIntent.putExtra("soundNotice", true);
    faceIntent.putExtra("output_type_config", 1);
    // The liveness output path is the same one onActivityResult reads back, so the two
    // getCommonPath("liveness") calls must stay identical.
    faceIntent.putExtra(LivenessActivity.EXTRA_RESULT_PATH, FileUtil.getCommonPath("liveness"));
    startActivityForResult(faceIntent, REQUEST_CODE_VERIFY_FACE);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    XLog.d("on onActivityResult " + resultCode + ">" + requestCode);
    // Only RESULT_OK from the liveness request is handled; a cancelled or failed run leaves the
    // screen as it was, with no loading view.
    if (requestCode == REQUEST_CODE_VERIFY_FACE) {
      switch (resultCode) {
        case RESULT_OK: {
          String file = FileUtil.getCommonPath("liveness");
          mLoadingView.showView();
          onST(file);
        }
        break;
      }
    }
  }

  /**
   * Needs both info and mUserInfo. If info is null, it is fetched again, the loading view shown
   * before this call is hidden and the user is asked to retry; otherwise the loading view stays up
   * until a verify result event hides it. mUserInfo is not checked for null.
   */
  public void onST(final String path) {

    if (info != null) {
      STVarify.varifyImg(path, mUserInfo.name, mUserInfo.idno, info.front_photo_url);
    } else {
      info = BaseInfoEngine.getInstance().getBaseInfo();
      mLoadingView.hideView();
      ToastUtil.toastMsg("网络异常稍后重试");
    }
  }

  /**
   * Builds "BLINK" followed by NOD, MOUTH and YAW, each exactly once, in random order, for example
   * "BLINK YAW NOD MOUTH".
   */
  private String randomFace() {
    String[] eyes = {"NOD", "MOUTH", "YAW"};
    int len = eyes.length;
    String res = "BLINK";
    int count = 0;
    Random rand = new Random();
    while (count < len) {
      int i = rand.nextInt(len);
      // Draws are retried until all three are appended; contains works here because none of the
      // four action names occurs inside another.
      if (!res.contains(eyes[i])) {
        res += " " + eyes[i];
        count++;
      }
    }

    XLog.d(res);
    return res;
  }
}
