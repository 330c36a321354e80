/*
 * Shows the name and ID number read from an ID-card scan so the user can check and correct them,
 * then uploads the card with its front and back images. The scan result arrives as the
 * "IdentityData" argument in onAttach or through setData, and handleIdData copies it into the
 * fields and crops two regions of the front image into the image views. Confirm checks the ID and
 * then the name, and needs back-image bytes, before it starts IdCardUploader, disables the button
 * and shows the loading view. Event 10241 undoes that and shows a message; listeners live from
 * onAttach to onDetach.
 */
package com.cytavio.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.sensetime.stlivenesslibrary.data.IDCard;
import com.cytavio.app.XApp;
import com.cytavio.app.component.dialog.LoadingHintView;
import com.cytavio.app.component.dialog.XinDialog;
import com.cytavio.app.event.UIEventListener;
import com.cytavio.app.interfaces.FragmentBackHandler;
import com.cytavio.app.link.IntentUtils;
import com.cytavio.app.st.STConst;
import com.cytavio.app.st.StatisticManager;
import com.cytavio.app.utils.ImageUtils;
import com.cytavio.app.utils.TextUtil;
import com.cytavio.app.utils.ToastUtil;
import com.cytavio.app.worker.IdCardUploader;
import com.cytavio.x2.R;

public class IdConfirmFragment extends BaseFragment implements View.OnClickListener, FragmentBackHandler, UIEventListener {

    /**
     * Shows the crop of the front image given by the "screenshotsID" rectangle; mIvName does the
     * same for "screenshotsName".
     */
    private ImageView mIvId;
    private ImageView mIvName;

    private EditText mEtName;
    private EditText mEtId;

    private LoadingHintView mViewLoading;

    private Button mBtnConfirm;

    /**
     * Scan result intent holding the card object, both image byte arrays and the crop rectangles;
     * read again on confirm for the back image.
     */
    private Intent mIdData;
    /**
     * Front rectified image kept by handleIdData, even when the name or ID is empty, so confirm
     * can upload it.
     */
    private byte[] mImgFrontRec;
    private IDCard mIdCard;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        if(args != null){
            mIdData = args.getParcelable("IdentityData");
        }
        // Paired with the removals in onDetach so the controller stops calling this fragment once
        // it is detached; only 10241 is acted on in handleUIEvent.
        XApp.self().getEventController().addUIEventListener(10240, this);
        XApp.self().getEventController().addUIEventListener(10241, this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        XApp.self().getEventController().removeUIEventListener(10240, this);
        XApp.self().getEventController().removeUIEventListener(10241, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_id_confirm, container, false);
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up here because getView is non-null only after onCreateView, and
        // handleIdData writes into them.
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the loading view is hidden; the confirm button keeps whatever enabled state it had.
        if (hidden) {
            if (mViewLoading != null) {
                mViewLoading.hideView();
            }
        }
    }

    private void initView(){
        View view = getView();
        if(view != null){
            mIvId = (ImageView) view.findViewById(R.id.iv_id);
            mIvName = (ImageView) view.findViewById(R.id.iv_name);

            mViewLoading = (LoadingHintView) view.findViewById(R.id.loading_view);

            mEtName = (EditText) view.findViewById(R.id.et_name);
            mEtId = (EditText) view.findViewById(R.id.et_identity);

            mBtnConfirm = (Button) view.findViewById(R.id.btn_confirm);
            mBtnConfirm.setOnClickListener(this);

            handleIdData();
        }
    }

    private void handleIdData(){
        if(mIdData == null){
            return;
        }
        mIdCard = (IDCard) mIdData.getSerializableExtra("com.sensetime.card.scanResult");
        mImgFrontRec = mIdData.getByteArrayExtra("com.sensetime.card.rectifiedImageFront");
        // With an empty name or ID, the fields stay blank for the user to type; the front image is
        // still kept for the upload.
        if(TextUtils.isEmpty(mIdCard.name) || TextUtils.isEmpty(mIdCard.id)){
            return;
        }
        mEtName.setText(mIdCard.name);
        mEtId.setText(mIdCard.id);
        Bitmap bmpFrontRec = ImageUtils.getBitmap(mImgFrontRec);
        if (bmpFrontRec == null) {
            return;
        }

        // The rectangle is in front-image pixels and is passed as origin plus width and height;
        // for example left 10, top 20, right 110, bottom 60 crops 100 by 40 pixels starting at
        // (10, 20).
        Rect imgID = mIdData.getParcelableExtra("screenshotsID");
        if(imgID != null){
            mIvId.setImageBitmap(Bitmap.createBitmap(bmpFrontRec, imgID.left, imgID.top, imgID.right - imgID.left, imgID.bottom - imgID.top));
        }
        Rect imgName = mIdData.getParcelableExtra("screenshotsName");
        if(imgName != null){
            mIvName.setImageBitmap(Bitmap.createBitmap(bmpFrontRec, imgName.left, imgName.top, imgName.right - imgName.left, imgName.bottom - imgName.top));
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_confirm:
                StatisticManager.onAction(STConst.ST_ACTION_IDENTITY_CONFIRM_SURE_CLICK);
                // The ID is checked before the name, so only the first failing field's message is
                // shown.
                if (!TextUtil.isIDNOLegal(mEtId.getText().toString())) {
                    ToastUtil.toastMsg("身份证不符合规范");
                } else if (!TextUtil.isNameLegal(mEtName.getText().toString())) {
                    ToastUtil.toastMsg("姓名不符合规范");
                } else {
                    // The back image is read from the intent at click time rather than kept in a
                    // field like the front image.
                    byte[] imgBackRec = mIdData.getByteArrayExtra("com.sensetime.card.rectifiedImage");
                    if (imgBackRec == null) {
                        ToastUtil.toastMsg("反面图片数据为空，无法上传");
                    } else {
                        // The edited text is written back into the scanned card object so the
                        // upload carries the user's corrections.
                        mIdCard.name = mEtName.getText().toString();
                        mIdCard.id = mEtId.getText().toString();
                        new IdCardUploader().uploadIdCard(mIdCard, mImgFrontRec, imgBackRec);
                        // The button stays disabled and the loading view stays up until event
                        // 10241 re-enables it; this class has no other path that does.
                        mBtnConfirm.setEnabled(false);
                        mViewLoading.showView();
                    }
                }
                break;
        }
    }

    /**
     * Always consumes the back press and shows an exit confirmation popup instead of leaving
     * directly.
     */
    @Override
    public boolean onBackPressed() {
        XinDialog.DialogInfo dlg = new XinDialog.DialogInfo();
        dlg.negative = "退出";
        dlg.positive = "不退出";
        dlg.content = "您的身份证信息还未确定，是否退出？";
        IntentUtils.forward2PopupActivity(getActivity(), dlg);
        return true;
    }

    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what) {
            case 10241:
                mViewLoading.hideView();
                mBtnConfirm.setEnabled(true);
                // A String payload is shown as the failure message; any other payload falls back
                // to the generic network message.
                if (msg.obj instanceof String) {
                    ToastUtil.toastMsg((String) msg.obj);
                } else {
                    ToastUtil.toastMsg("上传图片失败，请检查网络并重试");
                }
                break;
        }
    }

    /**
     * Replaces the scan data after creation and re-runs handleIdData, which writes into the views.
     */
    public void setData(Intent idData) {
        mIdData = idData;
        handleIdData();
    }
}
