/*
 * Collects a company name, company and home addresses (a region picked on another page plus typed
 * detail) and a marriage state, then hands them to BaseInfoEngine for upload. Each text edit,
 * spinner pick and region result reruns setBtnSaveState, so the save button is enabled only while
 * every field passes its check. Tapping an address view records in mFlagAddr which view it was and
 * opens the city_select page. The chosen region later arrives through handleUIEvent as event
 * 10262, and mFlagAddr routes it to that view. setData fills the views from a BaseInfo, and
 * setup4Shown switches between read-only display and editing.
 */
package com.cytavio.app.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cytavio.app.XApp;
import com.cytavio.app.activity.BaseInfoActivity;
import com.cytavio.app.engine.BaseInfoEngine;
import com.cytavio.app.engine.RiskControlEngine;
import com.cytavio.app.event.UIEventListener;
import com.cytavio.app.interfaces.FragmentBackHandler;
import com.cytavio.app.link.IntentUtils;
import com.cytavio.app.st.STConst;
import com.cytavio.app.st.StatisticManager;
import com.cytavio.app.utils.TextUtil;
import com.cytavio.app.utils.ToastUtil;
import com.cytavio.app.utils.ViewUtils;
import com.cytavio.data.struct.Address;
import com.cytavio.data.struct.BaseInfo;
import com.cytavio.x2.R;

public class AddressFragment extends BaseFragment implements View.OnClickListener, UIEventListener, TextWatcher, FragmentBackHandler {

    private static final int FLAG_COMPANY_ADDR = 0;
    private static final int FLAG_HOME_ADDR = 1;
    public static final String KEY_COMPANY = "companyName";

    /**
     * Holds FLAG_COMPANY_ADDR or FLAG_HOME_ADDR once an address view is tapped; while it is still
     * -1, a 10262 event changes neither address view and only rechecks the save button.
     */
    private int mFlagAddr = -1;//是公司地址还是家庭地址，默认没有
    /**
     * Copied from info.stateAddress in setData; onBackPressed restores and locks the views only
     * when it equals 1.
     */
    public int mStateSaved = 0;//默认为0 地址信息是否保存上传了

    private TextView mTvHomeAddr;
    private TextView mTvCompanyAddr;
    private EditText mEtCompanyDetailAddr;
    private EditText mEtHomeDetailAddr;
    private EditText mEtCompany;
    private Button mBtnSave;
    private Spinner mSpinner;
    private TextView mTvMarriageState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_address, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added in onCreate and removed in onDestroy, so the listener follows the fragment's
        // lifetime rather than its view's.
        XApp.self().getEventController().addUIEventListener(10262, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        XApp.self().getEventController().removeUIEventListener(10262, this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() returns the layout inflated in onCreateView; if it is null, initView is
        // skipped and the view fields stay null.
        View view = getView();
        if (view != null) {
            initView(view);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //风控log
        RiskControlEngine.getInstance().uploadRCLog("授权", "基本资料", "个人信息", "开始-曝光");
    }

    private void initView(View view) {
        mEtCompany = (EditText) view.findViewById(R.id.et_company);
        mTvCompanyAddr = (TextView) view.findViewById(R.id.tv_select_company_address);
        mEtCompanyDetailAddr = (EditText) view.findViewById(R.id.et_company_detail_address);
        mTvHomeAddr = (TextView) view.findViewById(R.id.tv_select_home_address);
        mEtHomeDetailAddr = (EditText) view.findViewById(R.id.et_home_detail_address);
        mBtnSave = (Button) view.findViewById(R.id.btn_save);
        mSpinner = (Spinner) view.findViewById(R.id.spinner_base_info_address);
        mTvMarriageState = (TextView) view.findViewById(R.id.tv_select_marriage_state);

        mTvCompanyAddr.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        mTvHomeAddr.setOnClickListener(this);
        //edittext 添加监听
        mEtCompany.addTextChangedListener(this);
        mEtCompanyDetailAddr.addTextChangedListener(this);
        mEtHomeDetailAddr.addTextChangedListener(this);

        // Picks other than position 0 copy the selected item's text into mTvMarriageState, which
        // setBtnSaveState and the upload read, rather than the spinner itself.
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 leaves mTvMarriageState untouched, so its previous text, such as the
                // "请选择" prompt, stays in place.
                if (position != 0) {
                    mTvMarriageState.setText((String) parent.getSelectedItem());
                    ViewUtils.setTextClor(getContext(), mTvMarriageState, R.color.light_dark);
                    setBtnSaveState();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select_company_address:
                // Must be set before navigating, because handleUIEvent relies on it to decide
                // which view receives the returned region.
                mFlagAddr = FLAG_COMPANY_ADDR;
                IntentUtils.forward2Page(getContext(), "city_select");
                break;

            case R.id.tv_select_home_address:
                mFlagAddr = FLAG_HOME_ADDR;
                IntentUtils.forward2Page(getContext(), "city_select");
                break;
            case R.id.btn_save:
                StatisticManager.onAction(STConst.ST_ACTION_BASIC_AUTH_ADDRESS_SAVE);
                //风控log
                RiskControlEngine.getInstance().uploadRCLog("授权", "基本资料", "个人信息", "开始-点击");
                // The uploadRCLog call above runs before the upload starts.
                uploadBaseInfoAddress();//保存地址信息
                break;
            default:
                break;
        }
    }

    private void uploadBaseInfoAddress() {
        ToastUtil.toastMsg("正在保存，请稍后...");
        // Disabled before the upload call so a second tap cannot send the same data again; only
        // setBtnSaveState turns it back on, on the next edit or region result.
        mBtnSave.setEnabled(false);

        // The region view text becomes the first Address argument, the typed detail the second,
        // and a single space is passed as the third.
        Address addrCompany = new Address(mTvCompanyAddr.getText().toString(), mEtCompanyDetailAddr.getText().toString(),
                " ");
        Address addrHome = new Address(mTvHomeAddr.getText().toString(), mEtHomeDetailAddr.getText().toString(),
                " ");
        // Sends the marriage state as the text shown in mTvMarriageState, not as a spinner
        // position.
        BaseInfoEngine.getInstance().uploadBaseInfoAddress(mEtCompany.getText().toString(), addrCompany, addrHome, mTvMarriageState.getText().toString());
    }


    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what) {
            case 10262:
                // Routes the String in msg.obj to the view whose tap last set mFlagAddr; a
                // repeated tap on the same view simply overwrites it.
                if (mFlagAddr == FLAG_COMPANY_ADDR) {
                    mTvCompanyAddr.setText((String) msg.obj);
                    ViewUtils.setTextClor(getContext(), mTvCompanyAddr, R.color.light_dark);
                } else if (mFlagAddr == FLAG_HOME_ADDR) {
                    ViewUtils.setTextClor(getContext(), mTvHomeAddr, R.color.light_dark);
                    mTvHomeAddr.setText((String) msg.obj);
                }
                // Rechecked even when mFlagAddr matched neither flag, since a region arriving is
                // the last missing field in some cases.
                setBtnSaveState();
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Shared by all three EditTexts, so an edit to any of them reevaluates the whole form.
        setBtnSaveState();
    }

    /**
     * After TextUtil.replaceBlank, the company name needs at least 2 characters and each detail
     * address at least 5; both region views must differ from the hint_choose_address string and
     * the marriage state from "请选择". Example: a 4-character company detail fails the "> 4" test
     * and keeps the button disabled even when every other field is filled.
     */
    private void setBtnSaveState() {
        String hintSelectAddress = getString(R.string.hint_choose_address);
        if (TextUtil.replaceBlank(mEtCompany.getText().toString()).length() > 1
                && TextUtil.replaceBlank(mEtCompanyDetailAddr.getText().toString()).length() > 4
                && TextUtil.replaceBlank(mEtHomeDetailAddr.getText().toString()).length() > 4
                && !mTvHomeAddr.getText().equals(hintSelectAddress)
                && !mTvCompanyAddr.getText().equals(hintSelectAddress)
                && !"请选择".equals(mTvMarriageState.getText().toString())) {
            mBtnSave.setEnabled(true);
        } else {
            mBtnSave.setEnabled(false);
        }

    }

    /**
     * true locks the form for display: the EditTexts can't take focus, the region views and
     * spinner ignore clicks, the save button is hidden and the arrow icons are removed; false
     * reverses each of these.
     */
    public void setup4Shown(boolean justShown) {
        if (justShown) {
            mEtCompany.setFocusable(false);
            mEtCompanyDetailAddr.setFocusable(false);
            mEtHomeDetailAddr.setFocusable(false);
            mTvCompanyAddr.setClickable(false);
            mTvHomeAddr.setClickable(false);
            mBtnSave.setVisibility(View.GONE);

            mTvMarriageState.setCompoundDrawables(null, null, null, null);
            mTvCompanyAddr.setCompoundDrawables(null, null, null, null);
            mTvHomeAddr.setCompoundDrawables(null, null, null, null);

            ViewUtils.setTextClor(getContext(), mTvCompanyAddr, R.color.light_dark);
            ViewUtils.setTextClor(getContext(), mTvHomeAddr, R.color.light_dark);

            mSpinner.setClickable(false);

        } else {
            mSpinner.setClickable(true);
            mEtCompany.setFocusable(true);
            // setFocusable(false) also clears focus in touch mode, so editing needs both flags
            // restored, or the fields could not be tapped into on a touchscreen.
            mEtCompany.setFocusableInTouchMode(true);
            mEtCompanyDetailAddr.setFocusable(true);
            mEtCompanyDetailAddr.setFocusableInTouchMode(true);
            mEtHomeDetailAddr.setFocusable(true);
            mEtHomeDetailAddr.setFocusableInTouchMode(true);
            mTvCompanyAddr.setClickable(true);
            mTvHomeAddr.setClickable(true);
            mBtnSave.setVisibility(View.VISIBLE);

            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // One drawable object is built here and attached to all three TextViews.
            Drawable dwRight = ViewUtils.getDrawable(getContext(), displayMetrics,
                    R.drawable.arrow_forward, 0, 0, 8, 12);
            mTvMarriageState.setCompoundDrawables(null, null, dwRight, null);
            mTvCompanyAddr.setCompoundDrawables(null, null, dwRight, null);
            mTvHomeAddr.setCompoundDrawables(null, null, dwRight, null);
        }
    }

    /**
     * A null info changes nothing, mStateSaved included; each field overwrites its view only when
     * non-empty, so empty fields keep whatever the view already shows.
     */
    public void setData(BaseInfo info) {
        if (info != null) {
            if (!TextUtils.isEmpty(info.company)) {
                mEtCompany.setText(info.company);
                ViewUtils.setTextClor(getContext(), mEtCompany, R.color.light_dark);
            }

            if (!TextUtils.isEmpty(info.provinceCompany)) {
                // Joins the three parts with single spaces, e.g. "A", "B", "C" becomes "A B C";
                // only the province is checked, so a null city prints as "null".
                mTvCompanyAddr.setText(info.provinceCompany + " " + info.cityCompany + " " + info.regionCompany);
                ViewUtils.setTextClor(getContext(), mTvCompanyAddr, R.color.light_dark);
            }

            if (!TextUtils.isEmpty(info.addressDetailCompany)) {
                mEtCompanyDetailAddr.setText(info.addressDetailCompany);
                ViewUtils.setTextClor(getContext(), mEtCompanyDetailAddr, R.color.light_dark);
            }
            if (!TextUtils.isEmpty(info.provinceHome)) {
                mTvHomeAddr.setText(info.provinceHome + " " + info.cityHome + " " + info.regionHome);
                ViewUtils.setTextClor(getContext(), mTvHomeAddr, R.color.light_dark);
            }
            if (!TextUtils.isEmpty(info.addressDetailHome)) {
                mEtHomeDetailAddr.setText(info.addressDetailHome);
                ViewUtils.setTextClor(getContext(), mEtHomeDetailAddr, R.color.light_dark);
            }
            if (!TextUtils.isEmpty(info.stateMarriage)) {
                mTvMarriageState.setText(info.stateMarriage);
                ViewUtils.setTextClor(getContext(), mTvMarriageState, R.color.light_dark);
            }
            // Copied whenever info is non-null, whether or not any field above was empty.
            mStateSaved = info.stateAddress;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns false in every case; when the address was saved, the views are first reset to
        // the activity's stored BaseInfo and locked, undoing any unsaved edits.
        if (mStateSaved == 1) {
            // Casts the host activity, so this fragment must be attached to a BaseInfoActivity, or
            // a ClassCastException is thrown.
            setData(((BaseInfoActivity) getActivity()).getBaseInfo());
            setup4Shown(true);
        }
        return false;
    }

    @Override
    public long getFragmentPageId() {
        // BaseFragment.onCreate uses this id to decide whether to report a page exposure.
        return STConst.ST_PAGE_BASIC_AUTH_ADDRESS;
    }
}
