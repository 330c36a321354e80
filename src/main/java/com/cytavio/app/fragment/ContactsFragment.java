/*
 * Collects two contacts, a relative and another contact, each with a relationship from a spinner,
 * a typed name and a phone picked through the contact chooser. Spinner picks, chooser results and
 * name edits all end in setBtnSaveState, which enables saving only when every field has left its
 * hint text and both names are non-empty. Save passes the six displayed strings to BaseInfoEngine.
 * setup4Shown switches between a read-only display and an editable form, and setData fills the
 * fields from a BaseInfo and records the state that onBackPressed checks. The view fields are
 * bound in onActivityCreated, so other methods that touch them rely on that having run.
 */
package com.cytavio.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.cytavio.app.activity.BaseInfoActivity;
import com.cytavio.app.activity.ChooseContactActivity;
import com.cytavio.app.engine.BaseInfoEngine;
import com.cytavio.app.engine.RiskControlEngine;
import com.cytavio.app.interfaces.FragmentBackHandler;
import com.cytavio.app.st.STConst;
import com.cytavio.app.st.StatisticManager;
import com.cytavio.app.utils.PhoneUtil;
import com.cytavio.app.utils.TextUtil;
import com.cytavio.app.utils.ToastUtil;
import com.cytavio.app.utils.ViewUtils;
import com.cytavio.data.struct.BaseInfo;
import com.cytavio.data.struct.Friend;
import com.cytavio.x2.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactsFragment extends BaseFragment implements AdapterView.OnItemSelectedListener, View.OnClickListener, TextWatcher, FragmentBackHandler {

    /**
     * Which row a pending chooser result belongs to; both rows launch the chooser with request
     * code 0, so this flag is the only way onActivityResult tells them apart.
     */
    private static final int FLAG_CONTACTS_RELATIVES = 0;
    private static final int FLAG_CONTACTS_OTHERS = 1;

    private Spinner mSpinnerRelatives;
    private Spinner mSpinnerOtherContacts;
    private TextView mTvRelativesRelationShip;
    private TextView mTvOtherContactsRelationship;
    private TextView mTvPhoneRelatives;
    private TextView mTvPhoneOtherContacts;
    private EditText mEtNameRelatives;
    private EditText mEtNameOtherContacts;
    private Button mBtnSave;
    private RelativeLayout mLayoutOtherContact;
    private View mViewDivider;

    /**
     * -1 until a phone field is tapped; while it holds -1, onActivityResult matches neither row
     * and applies nothing.
     */
    private int mFlagContacts = -1;

    /**
     * Copied from BaseInfo.stateContacts by setData; a value of 1 makes onBackPressed reload the
     * stored data and return to the read-only layout.
     */
    public int mStateSaved = 0;

    /**
     * Matches strings made only of characters in the CJK Unified Ideographs range U+4E00 to
     * U+9FA5; because of {0,} the empty string also matches, so an empty name is never cleared by
     * match().
     */
    private static final Pattern REGEX_ZH_CN = Pattern.compile("^[\\u4e00-\\u9fa5]{0,}$");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contacts, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The views are bound here from getView(), which already holds the layout inflated in
        // onCreateView; initView is skipped when getView() returns null.
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        if (view != null) {
            initView(view);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        RiskControlEngine.getInstance().uploadRCLog("授权", "基本资料", "联系人", "开始-曝光");
    }

    /**
     * Binds every view and points both spinners, both phone fields, the save button and both name
     * editors at this fragment's shared listeners, which tell the sources apart by view id.
     */
    private void initView(View view) {
        mSpinnerRelatives = (Spinner) view.findViewById(R.id.spinner_base_info_relatives);
        mSpinnerOtherContacts = (Spinner) view.findViewById(R.id.spinner_base_info_other_contacts);
        mTvRelativesRelationShip = (TextView) view.findViewById(R.id.tv_select_relatives_relationship);
        mTvOtherContactsRelationship = (TextView) view.findViewById(R.id.tv_select_other_contacts_relationship);
        mTvPhoneRelatives = (TextView) view.findViewById(R.id.tv_select_relatives_contacts);
        mTvPhoneOtherContacts = (TextView) view.findViewById(R.id.tv_select_other_contacts);
        mEtNameRelatives = (EditText) view.findViewById(R.id.et_relatives_name);
        mEtNameOtherContacts = (EditText) view.findViewById(R.id.et_other_contacts_name);
        mBtnSave = (Button) view.findViewById(R.id.btn_save);
        mLayoutOtherContact = (RelativeLayout) view.findViewById(R.id.layout_other_contacts);
        mViewDivider = view.findViewById(R.id.divider_shown);

        mSpinnerOtherContacts.setOnItemSelectedListener(this);
        mSpinnerRelatives.setOnItemSelectedListener(this);
        mTvPhoneRelatives.setOnClickListener(this);
        mTvPhoneOtherContacts.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        mEtNameRelatives.addTextChangedListener(this);
        mEtNameOtherContacts.addTextChangedListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.spinner_base_info_relatives:
                // Position 0 leaves the relationship text untouched, so it keeps the hint string
                // and setBtnSaveState keeps saving disabled until a later entry is picked.
                if (position != 0) {
                    mTvRelativesRelationShip.setTextColor(getResources().getColor(R.color.light_dark));
                    mTvRelativesRelationShip.setText((String) parent.getSelectedItem());
                }
                break;
            case R.id.spinner_base_info_other_contacts:
                if (position != 0) {
                    mTvOtherContactsRelationship.setTextColor(getResources().getColor(R.color.light_dark));
                    mTvOtherContactsRelationship.setText((String) parent.getSelectedItem());
                }
                break;
            default:
                break;
        }
        // Runs for any spinner event, including position 0, so the button state always follows the
        // current fields.
        setBtnSaveState();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                StatisticManager.onAction(STConst.ST_ACTION_BASIC_AUTH_CONTACT_SAVE);
                RiskControlEngine.getInstance().uploadRCLog("授权", "基本资料", "联系人", "开始-点击");
                ToastUtil.toastMsg("正在保存，请稍后...");
                // Disabled before the upload starts; within this fragment only setBtnSaveState
                // turns it back on, which happens on the next spinner, chooser or name change.
                mBtnSave.setEnabled(false);
                // The order is other contact (relationship, name, phone) first, then relative;
                // each value is the text the view currently shows.
                BaseInfoEngine.getInstance().uploadBaseInfoContacts(mTvOtherContactsRelationship.getText().toString(),
                        mEtNameOtherContacts.getText().toString(),
                        mTvPhoneOtherContacts.getText().toString(),
                        mTvRelativesRelationShip.getText().toString(),
                        mEtNameRelatives.getText().toString(),
                        mTvPhoneRelatives.getText().toString());
                break;
            case R.id.tv_select_relatives_contacts:
                // Recorded before the chooser opens so the result, which carries no row
                // information, lands in the relatives row.
                mFlagContacts = FLAG_CONTACTS_RELATIVES;
                doSelectContacts();
                break;
            case R.id.tv_select_other_contacts:
                mFlagContacts = FLAG_CONTACTS_OTHERS;
                doSelectContacts();
                break;
            default:
                break;
        }
    }

    private void doSelectContacts() {
        // The chooser starts only from the callback, once the read-contacts permission is held;
        // its request code 0 is the one onActivityResult filters on.
        PhoneUtil.checkAndRequestReadContactPermission(getActivity(), PhoneUtil.REQUEST_CODE_REQUEST_READ_CONTACT_PERMISSION, new PhoneUtil.Callback() {
            @Override
            public void onPermissionGet() {
                startActivityForResult(new Intent(getContext(), ChooseContactActivity.class), 0);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 with a non-null intent is applied; the picked contact is read from
        // the serializable extra "choose_contact".
        if (requestCode == 0 && data != null) {
            Friend friend = (Friend) data.getExtras().getSerializable("choose_contact");
            if (friend != null) {
                // The phone already shown in the other row is passed so the same number cannot
                // fill both rows.
                if (mFlagContacts == FLAG_CONTACTS_RELATIVES) {
                    setContacts(mEtNameRelatives, mTvPhoneRelatives, friend, mTvPhoneOtherContacts.getText().toString());
                } else if (mFlagContacts == FLAG_CONTACTS_OTHERS) {
                    setContacts(mEtNameOtherContacts, mTvPhoneOtherContacts, friend, mTvPhoneRelatives.getText().toString());
                }
                setBtnSaveState();
            }
        }
    }

    private void setContacts(EditText etName, TextView tvPhone, Friend friend, String comparedPhone) {
        if (etName != null && tvPhone != null && friend != null) {
            // Exact string comparison: a number that differs only in spacing or prefix passes. On
            // a match a toast is shown and both fields keep their previous values.
            if (friend.phone.equals(comparedPhone)) {
                ToastUtil.toastMsg("请选择不同的联系人");
                return;
            }
            // A name with any character outside the ideograph range, such as a Latin letter, digit
            // or space, is not copied; the name field is emptied for the user to type, while the
            // phone is still filled in below.
            Matcher matcher = REGEX_ZH_CN.matcher(friend.name);
            if (matcher.matches()) {
                etName.setText(friend.name);
            } else {
                etName.setText(null);
            }
            tvPhone.setText(friend.phone);
            ViewUtils.setTextClor(getContext(), tvPhone, R.color.light_dark);
        }
    }

    /**
     * Each relationship and phone view shows its hint string until filled, so comparing with the
     * hint resources detects untouched fields; names count once their text after
     * TextUtil.replaceBlank is non-empty.
     */
    private void setBtnSaveState() {
        String hintRelationship = getString(R.string.hint_choose_relationship);
        String hintSelectContacts = getString(R.string.hint_select_contacts);
        int relativesLength = TextUtil.replaceBlank(mEtNameRelatives.getText().toString()).length();
        int contactsLength = TextUtil.replaceBlank(mEtNameOtherContacts.getText().toString()).length();
        boolean enableBtn = !hintRelationship.equals(mTvRelativesRelationShip.getText())
                && !hintRelationship.equals(mTvOtherContactsRelationship.getText())
                && !hintSelectContacts.equals(mTvPhoneRelatives.getText())
                && !hintSelectContacts.equals(mTvPhoneOtherContacts.getText())
                && relativesLength > 0
                && contactsLength > 0;

        if (enableBtn) mBtnSave.setEnabled(true);
        else mBtnSave.setEnabled(false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Any edit in either editor rechecks both. A name with one character outside the regex is
     * emptied entirely, for example typing a Latin letter after two ideographs clears the whole
     * field rather than dropping the letter.
     */
    @Override
    public void afterTextChanged(Editable s) {
        match(mEtNameOtherContacts);
        match(mEtNameRelatives);
        setBtnSaveState();
    }

    private void match(EditText et) {
        String input = et.getText().toString();
        Matcher matcher = REGEX_ZH_CN.matcher(input);
        if (!matcher.matches()) {
            // setText triggers afterTextChanged again; that pass sees an empty string, which
            // matches the regex, so it goes no further.
            et.setText(null);
        }
    }

    /**
     * justShown true gives a read-only display: spinners disabled, icons removed, phone fields not
     * clickable, name editors not focusable, save hidden, divider shown, and all texts recoloured
     * light_dark. false restores the editable form.
     */
    public void setup4Shown(boolean justShown) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (justShown) {
            mSpinnerRelatives.setEnabled(false);
            mSpinnerOtherContacts.setEnabled(false);
            mTvRelativesRelationShip.setCompoundDrawables(null, null, null, null);
            mTvOtherContactsRelationship.setCompoundDrawables(null, null, null, null);
            mTvPhoneRelatives.setClickable(false);
            mTvPhoneRelatives.setCompoundDrawables(null, null, null, null);
            mTvPhoneOtherContacts.setCompoundDrawables(null, null, null, null);
            mTvPhoneOtherContacts.setClickable(false);
            mEtNameRelatives.setFocusable(false);
            mEtNameOtherContacts.setFocusable(false);
            // In both modes the other-contacts block sits below the relatives block; read-only
            // mode uses no gap, and the divider separates the two.
            params.addRule(RelativeLayout.BELOW, R.id.layout_relatives_contacts);
            params.setMargins(0, 0, 0, 0);
            mLayoutOtherContact.setLayoutParams(params);
            mViewDivider.setVisibility(View.VISIBLE);
            mBtnSave.setVisibility(View.GONE);

            Context appActivity = getContext();
            ViewUtils.setTextClor(appActivity, mTvRelativesRelationShip, R.color.light_dark);
            ViewUtils.setTextClor(appActivity, mTvOtherContactsRelationship, R.color.light_dark);
            ViewUtils.setTextClor(appActivity, mTvPhoneOtherContacts, R.color.light_dark);
            ViewUtils.setTextClor(appActivity, mTvPhoneRelatives, R.color.light_dark);
            ViewUtils.setTextClor(appActivity, mEtNameRelatives, R.color.light_dark);
            ViewUtils.setTextClor(appActivity, mEtNameOtherContacts, R.color.light_dark);
        } else {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            params.addRule(RelativeLayout.BELOW, R.id.layout_relatives_contacts);
            // The 10 dp top gap is converted to pixels with the display density, for example 30 px
            // at density 3.0.
            params.setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, metrics), 0, 0);
            mLayoutOtherContact.setLayoutParams(params);
            // INVISIBLE rather than GONE, so the divider still takes its space in the editable
            // layout.
            mViewDivider.setVisibility(View.INVISIBLE);
            mSpinnerRelatives.setEnabled(true);
            mSpinnerOtherContacts.setEnabled(true);
            // One drawable instance is shared by both relationship rows; its bounds are set by
            // ViewUtils.getDrawable from the given sizes and metrics.
            Drawable arrowForward = ViewUtils.getDrawable(getContext(), metrics, R.drawable.arrow_forward, 0, 0, 8, 12);
            mTvRelativesRelationShip.setCompoundDrawables(null, null, arrowForward, null);
            mTvOtherContactsRelationship.setCompoundDrawables(null, null, arrowForward, null);
            mTvPhoneRelatives.setClickable(true);
            mTvPhoneOtherContacts.setClickable(true);
            Drawable drawableContacts = ViewUtils.getDrawable(getContext(), metrics, R.drawable.base_info_contacts, 0, 0, 25, 25);
            mTvPhoneRelatives.setCompoundDrawables(null, null, drawableContacts, null);
            mTvPhoneOtherContacts.setCompoundDrawables(null, null, drawableContacts, null);
            // setFocusable(false) also clears focusable-in-touch-mode, so both flags must be set
            // again for the editors to take touch focus.
            mEtNameRelatives.setFocusable(true);
            mEtNameRelatives.setFocusableInTouchMode(true);
            mEtNameOtherContacts.setFocusable(true);
            mEtNameOtherContacts.setFocusableInTouchMode(true);
            mBtnSave.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only non-empty values overwrite a field, so a null or empty entry leaves the current text or
     * hint. Setting a name fires afterTextChanged, so a stored name outside the ideograph range is
     * cleared at once. mStateSaved is updated even when every field is empty.
     */
    public void setData(BaseInfo baseInfo) {
        if (baseInfo != null) {
            if (!TextUtils.isEmpty(baseInfo.typeRelatives)) {
                mTvRelativesRelationShip.setText(baseInfo.typeRelatives);
                ViewUtils.setTextClor(getContext(), mTvRelativesRelationShip, R.color.light_dark);
            }
            if (!TextUtils.isEmpty(baseInfo.phoneRelatives)) {
                mTvPhoneRelatives.setText(baseInfo.phoneRelatives);
                ViewUtils.setTextClor(getContext(), mTvPhoneRelatives, R.color.light_dark);
            }
            if (!TextUtils.isEmpty(baseInfo.nameRelatives)) {
                mEtNameRelatives.setText(baseInfo.nameRelatives);
                ViewUtils.setTextClor(getContext(), mEtNameRelatives, R.color.light_dark);
            }

            if (!TextUtils.isEmpty(baseInfo.typeOtherContacts)) {
                mTvOtherContactsRelationship.setText(baseInfo.typeOtherContacts);
                ViewUtils.setTextClor(getContext(), mTvOtherContactsRelationship, R.color.light_dark);
            }
            if (!TextUtils.isEmpty(baseInfo.phoneOtherContacts)) {
                mTvPhoneOtherContacts.setText(baseInfo.phoneOtherContacts);
                ViewUtils.setTextClor(getContext(), mTvPhoneOtherContacts, R.color.light_dark);
            }
            if (!TextUtils.isEmpty(baseInfo.nameOtherContacts)) {
                mEtNameOtherContacts.setText(baseInfo.nameOtherContacts);
                ViewUtils.setTextClor(getContext(), mEtNameOtherContacts, R.color.light_dark);
            }
            mStateSaved = baseInfo.stateContacts;
        }
    }

    @Override
    public boolean onBackPressed() {
        // With contacts already stored, back discards unsaved edits by reloading the host
        // activity's BaseInfo and showing the read-only mode; the cast requires the host to be a
        // BaseInfoActivity. Both branches return false.
        if (mStateSaved == 1) {
            setData(((BaseInfoActivity) getActivity()).getBaseInfo());
            setup4Shown(true);
            return false;
        }
        return false;
    }

    @Override
    public long getFragmentPageId() {
        return STConst.ST_PAGE_BASIC_AUTH_CONTACT;
    }
}
