/*
 * Identity-verification screen showing the name and ID number, with entry points to scan an ID
 * card and to save. Scanning asks for camera permission, starts the card scanner and, in
 * onActivityResult, either warns that the scanned ID differs from the one shown or forwards the
 * result with event 10348; an IDCard arriving with event 10349 then fills the fields and photo
 * URLs. Save uploads name, ID and both photo URLs through BaseInfoEngine, or asks for photos when
 * a URL is missing. mTypeDialog records that a popup offering a rescan is open, so event 19900
 * starts capture only for those popups, while setData loads stored info and the saved state that
 * locks rescanning.
 */
package com.cytavio.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sensetime.stlivenesslibrary.data.IDCard;
import com.sensetime.stlivenesslibrary.ui.MyIDCardActivity;
import com.cytavio.app.XApp;
import com.cytavio.app.activity.IdentityAuthActivity;
import com.cytavio.app.component.dialog.LoadingHintView;
import com.cytavio.app.component.dialog.XinDialog;
import com.cytavio.app.engine.BaseInfoEngine;
import com.cytavio.app.engine.RiskControlEngine;
import com.cytavio.app.event.UIEventListener;
import com.cytavio.app.interfaces.FragmentBackHandler;
import com.cytavio.app.link.IntentUtils;
import com.cytavio.app.st.STConst;
import com.cytavio.app.st.StatisticManager;
import com.cytavio.app.utils.PhoneUtil;
import com.cytavio.app.utils.TextUtil;
import com.cytavio.app.utils.ToastUtil;
import com.cytavio.app.utils.ViewUtils;
import com.cytavio.data.struct.BaseInfo;
import com.cytavio.x2.R;

public class IdentityFragment extends BaseFragment implements View.OnClickListener, FragmentBackHandler, UIEventListener {

    /**
     * Request code the scanner result is matched against in onActivityResult.
     */
    private static final int REQUEST_CODE_OCR        = 112;

    /**
     * No rescan popup from this fragment is open, so event 19900 does nothing.
     */
    private static final int TYPE_NO_DIALOG          = -1;
    /**
     * Set before each popup whose positive choice should start a new scan; checked and cleared in
     * handleUIEvent.
     */
    private static final int TYPE_DIALOG_SCAN_ID     = 0;

    private View mIvOcr;
    private TextView mTvName;
    private TextView mTvId;
    private Button mBtnSave;

    private LoadingHintView mViewLoading;

    /**
     * Copied from BaseInfo.stateId in setData; while it is non-zero, tapping the name or ID does
     * nothing.
     */
    public int mStateSaved = 0;

    /**
     * Photo URLs from setData or setIdentity; both must be non-empty for save to upload.
     */
    private String mUrlPhotoFront;
    private String mUrlPhotoBack;

    private int mTypeDialog = TYPE_NO_DIALOG;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // In handleUIEvent, 19900 starts a scan when a rescan popup is open, 19901 only clears
        // that marker, and 10349 delivers an IDCard to display.
        XApp.self().getEventController().addUIEventListener(19900, this);
        XApp.self().getEventController().addUIEventListener(19901, this);
        XApp.self().getEventController().addUIEventListener(10349, this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        XApp.self().getEventController().removeUIEventListener(19900, this);
        XApp.self().getEventController().removeUIEventListener(19901, this);
        XApp.self().getEventController().removeUIEventListener(10349, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_identity, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getView();
        if(view != null){
            mIvOcr = view.findViewById(R.id.iv_use_ocr);
            // Views are looked up here because getView is available only after onCreateView.
            mIvOcr.setOnClickListener(this);

            mBtnSave = (Button) view.findViewById(R.id.btn_save);
            mBtnSave.setOnClickListener(this);

            mTvName = (TextView) view.findViewById(R.id.tv_name);
            mTvId = (TextView) view.findViewById(R.id.tv_identity);
            mTvName.setOnClickListener(this);
            mTvId.setOnClickListener(this);

            mViewLoading = (LoadingHintView) view.findViewById(R.id.loading_view);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The save button is re-evaluated on every resume because the fields may have changed
        // while the screen was away.
        setBtnSaveState();
    }

    /**
     * The scanner starts only from the permission callback; the context is cast to
     * IdentityAuthActivity, so this fragment must be hosted by that activity.
     */
    public void startIDCapture() {
        PhoneUtil.Callback callback = new PhoneUtil.Callback() {
            @Override
            public void onPermissionGet() {
                Intent intent = new Intent(getContext(), MyIDCardActivity.class);
                //设置返回按钮的图标
                intent.putExtra("com.sensetime.card.backDrawable", R.drawable.arrow_back);
                //设置扫描提示
                intent.putExtra("com.sensetime.card.scanTips", "请将身份证正面放入扫描框内");
                //获取正面矫正后的照片
                intent.putExtra("com.sensetime.card.rectifiedImageFront", true);
                //获取矫正后的照片
                intent.putExtra("com.sensetime.card.rectifiedImage", true);
                // The result comes back through onActivityResult with REQUEST_CODE_OCR; the extras
                // above ask for the corrected front and full images.
                startActivityForResult(intent, REQUEST_CODE_OCR);
            }
        };
        PhoneUtil.checkAndRequestCameraPermission((IdentityAuthActivity)getContext(), PhoneUtil.REQUEST_CODE_REQUEST_CAMERA_PERMISSION, callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_OCR:
                // Codes 1, 3, 2 and 0 are handled as success, failure popup, camera-permission
                // popup and cancellation; any other code is ignored.
                switch (resultCode) {
                    case 1:
                        StatisticManager.stateExposure(STConst.ST_STATE_BASE_INFO_AUTH_OCR_IDCARD_FRONT);
                        StatisticManager.stateExposure(STConst.ST_STATE_BASE_INFO_AUTH_OCR_IDCARD_BACK);
                        IDCard idcard = (IDCard) data.getSerializableExtra("com.sensetime.card.scanResult");
                        if(idcard != null) {
                            String idno = mTvId.getText().toString();
                            // A mismatch is reported only when the ID field holds something other
                            // than the placeholder and differs from the scanned ID; a placeholder
                            // or the same ID forwards the result, a different ID opens a popup
                            // whose positive choice rescans.
                            if (!getString(R.string.get_identity_by_taking_photo).equals(idno) && !idcard.id.equals(idno)) {
                                mTypeDialog = TYPE_DIALOG_SCAN_ID;
                                XinDialog.DialogInfo dlg = new XinDialog.DialogInfo();
                                dlg.content = "上传身份证与实名认证不一致\n请上传身份证号：" + idno + "的身份证照片";
                                dlg.positive = "重新上传";
                                dlg.negative = "稍候上传";
                                IntentUtils.forward2PopupActivity(getContext(), dlg);
                            } else {
                                // The whole intent is forwarded; the fields here change only when
                                // event 10349 brings an IDCard.
                                XApp.sendEvent(10348, data);
                            }
                        }
                        break;
                    case 3:
                        // This dlg is declared in case 3 but its scope covers the whole switch, so
                        // case 2 reassigns the same variable.
                        XinDialog.DialogInfo dlg = new XinDialog.DialogInfo();
                        dlg.content = "身份证识别触发失败，请稍后重试";
                        dlg.isCloseOnBack = true;
                        dlg.popType = 0;
                        IntentUtils.forward2PopupActivity(getContext(), dlg);
                        break;
                    case 2:
                        dlg = new XinDialog.DialogInfo();
                        dlg.content = "您可能缺少相机权限，请前去设置。";
                        dlg.positive = "去设置";
                        dlg.negative = "取消";
                        dlg.isCloseOnBack = true;
                        dlg.popType = 8;
                        IntentUtils.forward2PopupActivity(getContext(), dlg);
                        break;
                    case 0:
                        ToastUtil.toastMsg("身份证识别被取消");
                        break;
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_save:
                StatisticManager.onAction(STConst.ST_ACTION_ST_PAGE_IDENTITY_AUTH_SAVE_CLICK);

                // Logged before the photo check, so every save click is recorded whether or not an
                // upload starts.
                RiskControlEngine.getInstance().uploadRCLog("授权", "实名认证", null, "开始-点击");

                // Either URL missing opens a popup whose positive choice starts a scan.
                if (TextUtils.isEmpty(mUrlPhotoFront) || TextUtils.isEmpty(mUrlPhotoBack)) {
                    showUploadPicDialog();
                } else {
                    // Loading stays up and save stays disabled until hideLoadingView or hiding the
                    // fragment reverses both.
                    mViewLoading.showView();
                    mBtnSave.setEnabled(false);
                    BaseInfoEngine.getInstance().uploadBaseInfoId(mTvName.getText().toString(), mTvId.getText().toString(), mUrlPhotoFront, mUrlPhotoBack);
                }
                break;
            case R.id.iv_use_ocr:
                startIDCapture();
                break;
            case R.id.tv_name:
            case R.id.tv_identity:
                // Non-zero saved state locks both fields against rescanning.
                if (mStateSaved != 0) {
                    break;
                }
                String idno = mTvId.getText().toString();
                // An ID that passes validation is already present, from a scan or from setData, so
                // the user is asked before scanning again.
                if (TextUtil.isIDNOLegal(idno)) {
                    mTypeDialog = TYPE_DIALOG_SCAN_ID;
                    XinDialog.DialogInfo dlg = new XinDialog.DialogInfo();
                    dlg.content = "您已经扫描过一次身份证了，需要再次扫描吗？";
                    dlg.negative = "取消";
                    dlg.positive = "再次扫描";
                    IntentUtils.forward2PopupActivity(getContext(), dlg);
                } else {
                    startIDCapture();
                }
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns false so the back press is left to the host.
        return false;
    }

    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what) {
            case 19900:
                // The marker is cleared before capture starts, so a repeated 19900 cannot start a
                // second scan.
                if (mTypeDialog == TYPE_DIALOG_SCAN_ID) {
                    mTypeDialog = TYPE_NO_DIALOG;
                    startIDCapture();
                }
                break;
            case 19901:
                mTypeDialog = TYPE_NO_DIALOG;
                break;
            case 10349:
                // Payloads other than an IDCard are ignored.
                if (msg.obj instanceof IDCard) {
                    IDCard card = (IDCard) msg.obj;
                    setIdentity(card);
                }
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding resets the loading view and re-enables save so the screen is not left stuck after
        // an upload.
        if (hidden) {
            if (mViewLoading != null) {
                mViewLoading.hideView();
                mBtnSave.setEnabled(true);
            }
        }
    }

    /**
     * Public entry for the host to end the loading state; it does nothing before the views are
     * bound.
     */
    public void hideLoadingView() {
        if (mViewLoading != null) {
            mViewLoading.hideView();
            mBtnSave.setEnabled(true);
        }
    }

    /**
     * True hides the scan entry and save button and greys the text for read-only display; false
     * only shows the save button and does not restore the scan entry or colours.
     */
    public void setup4Shown(boolean onlyShown) {
        Context context = getContext();
        if (onlyShown) {
            mIvOcr.setVisibility(View.GONE);
            mBtnSave.setVisibility(View.GONE);

            ViewUtils.setTextClor(context, mTvName, R.color.light_dark);
            ViewUtils.setTextClor(context, mTvId, R.color.light_dark);
        } else {
            mBtnSave.setVisibility(View.VISIBLE);
        }
    }

    /**
     * URLs are overwritten with the card's values as they are, unlike setData, which keeps the
     * current ones when the new value is empty.
     */
    public void setIdentity(IDCard card) {
        if (card == null) {
            return;
        }

        mUrlPhotoFront = card.urlFront;
        mUrlPhotoBack = card.urlBack;

        mIvOcr.setVisibility(View.GONE);
        mTvName.setText(card.name);
        ViewUtils.setTextClor(getContext(), mTvName, R.color.light_dark);
        mTvId.setText(card.id);
        ViewUtils.setTextClor(getContext(), mTvId, R.color.light_dark);

        setBtnSaveState();
    }

    /**
     * Each value is applied only if it passes validation or is non-empty, so an invalid name or ID
     * leaves the current text shown.
     */
    public void setData(BaseInfo data) {
        if (data == null) {
            return;
        }

        if (TextUtil.isNameLegal(data.name)) {
            mTvName.setText(data.name);
            ViewUtils.setTextClor(getContext(), mTvName, R.color.light_dark);
        }

        if (TextUtil.isIDNOLegal(data.id)) {
            mTvId.setText(data.id);
            ViewUtils.setTextClor(getContext(), mTvId, R.color.light_dark);
            mIvOcr.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(data.front_photo_url)) {
            mUrlPhotoFront = data.front_photo_url;
        }

        if (!TextUtils.isEmpty(data.back_photo_url)) {
            mUrlPhotoBack = data.back_photo_url;
        }

        // Copied as is; a non-zero value locks the name and ID taps in onClick.
        mStateSaved = data.stateId;
        setBtnSaveState();
    }

    private void showUploadPicDialog() {
        // Marks this popup as a rescan prompt so its positive choice, arriving as 19900, starts
        // capture.
        mTypeDialog = TYPE_DIALOG_SCAN_ID;
        XinDialog.DialogInfo dlg = new XinDialog.DialogInfo();
        dlg.content = "您尚未上传身份证照片，请先上传。";
        dlg.negative = "稍候上传";
        dlg.positive = "立即上传";
        IntentUtils.forward2PopupActivity(getContext(), dlg);
    }

    public void setBtnSaveState() {
        final String defaultString = getString(R.string.get_identity_by_taking_photo);
        // Save is disabled while either field still shows the placeholder text that the layout
        // starts with.
        if (mTvId.getText().equals(defaultString) || mTvName.getText().equals(defaultString)) {
            mBtnSave.setEnabled(false);
        } else {
            mBtnSave.setEnabled(true);
        }
    }

    @Override
    public long getFragmentPageId() {
        return STConst.ST_PAGE_IDENTITY_AUTH;
    }
}
