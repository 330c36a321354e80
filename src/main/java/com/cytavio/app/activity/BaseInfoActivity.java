/*
 * Runs the basic-info screen, where a user fills an address form and then a contacts form, each
 * held in a layout-declared fragment. Received BaseInfo picks the starting view, and
 * handleFragment shows or hides the fragments in one transaction. Once both parts are complete,
 * both fragments are shown read-only with edit links. mTagCurrFrag records the current view, and
 * mTypeDialog marks a pending exit prompt so that the shared confirm and cancel events only act on
 * it. UI event listeners are added in onCreate and removed in onDestroy.
 */
package com.cytavio.app.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.cytavio.app.XApp;
import com.cytavio.app.component.ActionBar;
import com.cytavio.app.component.dialog.XinDialog;
import com.cytavio.app.engine.BaseInfoEngine;
import com.cytavio.app.event.UIEventListener;
import com.cytavio.app.fragment.AddressFragment;
import com.cytavio.app.fragment.ContactsFragment;
import com.cytavio.app.fragment.IdConfirmFragment;
import com.cytavio.app.interfaces.BackHandlerHelper;
import com.cytavio.app.link.IntentUtils;
import com.cytavio.app.st.STConst;
import com.cytavio.app.st.StatisticManager;
import com.cytavio.app.utils.ToastUtil;
import com.cytavio.data.struct.BaseInfo;
import com.cytavio.x2.R;

public class BaseInfoActivity extends BaseActivity implements View.OnClickListener, UIEventListener {

    /**
     * 退出确认提示框
     */
    private final static int TYPE_DIALOG_FINISH = 0;
    /**
     * Compared with each fragment's mStateSaved to decide between closing the screen, moving to
     * the next form, or showing the read-only view.
     */
    public static final int STATE_NOT_SAVED = 0;
    public static final int STATE_SAVED = 1;
    public static final int TAG_FRAG_ID = 0;
    private static final String TAG_FRAGMENT_ID_CONFIRM = "IdConfirmFragment";

    /**
     * Means no prompt is pending, so dialog confirm or cancel events arriving through
     * handleUIEvent are ignored.
     */
    private static final int TYPE_NO_DIALOG = -1;
    private static final int TAG_FRAG_ADDRESS = 2;
    private static final int TAG_FRAG_CONTACTS = 3;
    private static final int TAG_INFO_JUST_SHOW = 4;

    public static final String KEY_ID_DATA = "IdentityData";
    private View mViewEditContacts;
    private View mViewEditAddr;
    private View mViewPlaceholder;
    /**
     * True until the first onResume, so the engine's cached BaseInfo is applied once and not on
     * every return to this screen.
     */
    private boolean mIsFirstLoadCache = true;
    private FragmentManager mFragManager;
    private BaseInfo mBaseInfo;
    private AddressFragment mFragAddress;
    private ContactsFragment mFragContacts;
    private int mTypeDialog = TYPE_NO_DIALOG;
    private ActionBar mActionBar;
    private TextView mTvHint;
    /**
     * 当前显示的Fragment
     */
    public int mTagCurrFrag;
    private IdConfirmFragment mFragIdConfirm;
    private static final int TAG_FRAG_ID_CONFIRM = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_info);
        initFragment();
        initView();
        // Any event code added here needs a matching removal in onDestroy and a case in
        // handleUIEvent.
        XApp.self().getEventController().addUIEventListener(19901, this);
        XApp.self().getEventController().addUIEventListener(19900, this);
        XApp.self().getEventController().addUIEventListener(10342, this);
        XApp.self().getEventController().addUIEventListener(10343, this);
        XApp.self().getEventController().addUIEventListener(10344, this);
        XApp.self().getEventController().addUIEventListener(10345, this);
        XApp.self().getEventController().addUIEventListener(10346, this);
        XApp.self().getEventController().addUIEventListener(10347, this);
        // Results reach handleUIEvent as events. Event 10346 carries a BaseInfo in msg.obj.
        BaseInfoEngine.getInstance().getBaseInfoAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XApp.self().getEventController().removeUIEventListener(19901, this);
        XApp.self().getEventController().removeUIEventListener(19900, this);
        XApp.self().getEventController().removeUIEventListener(10342, this);
        XApp.self().getEventController().removeUIEventListener(10343, this);
        XApp.self().getEventController().removeUIEventListener(10344, this);
        XApp.self().getEventController().removeUIEventListener(10345, this);
        XApp.self().getEventController().removeUIEventListener(10346, this);
        XApp.self().getEventController().removeUIEventListener(10347, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mIsFirstLoadCache) {
            // A null cache is skipped inside handleBaseInfoGot, so the flag is still cleared and
            // the cache is never retried.
            handleBaseInfoGot(BaseInfoEngine.getInstance().getBaseInfo());
            mIsFirstLoadCache = false;
        }
    }

    private void initView() {
        mActionBar = (ActionBar) findViewById(R.id.action_bar);
        mTvHint = (TextView) findViewById(R.id.tv_hint);
        mViewEditAddr = findViewById(R.id.tv_edit_address);
        mViewEditContacts = findViewById(R.id.tv_edit_contacts);
        mViewPlaceholder = findViewById(R.id.view_placeholder);
        mViewEditAddr.setOnClickListener(this);
        mViewEditContacts.setOnClickListener(this);
    }

    @Override
    public long getActivityPageId() {
        return STConst.ST_PAGE_BASE_INFO_AUTH;
    }

    private void initFragment() {
        mFragManager = getSupportFragmentManager();
        mFragAddress = (AddressFragment) mFragManager.findFragmentById(R.id.fragment_address);
        mFragContacts = (ContactsFragment) mFragManager.findFragmentById(R.id.fragment_contacts);
        // Runs before initView. That is safe because handleFragment uses only mFragManager, not
        // the views.
        handleFragment(null, mFragAddress, mFragContacts, null, null, null, false, null, false, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_edit_address:
                StatisticManager.onAction(STConst.ST_ACTION_BASIC_AUTH_RESULT_ADDRESS_EDIT);
                mActionBar.setTitle(getString(R.string.base_info_address));
                // Hides the other form and adds the transaction to the back stack, so popping it
                // shows both fragments again. The false passed to setup4Shown is the opposite of
                // the true used for the read-only view.
                handleFragment(null, mFragContacts, null, null, null, null, true, null, false, null);
                mFragAddress.setup4Shown(false);
                mTagCurrFrag = TAG_FRAG_ADDRESS;
                break;
            case R.id.tv_edit_contacts:
                StatisticManager.onAction(STConst.ST_ACTION_BASIC_AUTH_RESULT_CONTACT_EDIT);
                mActionBar.setTitle(getString(R.string.base_info_contacts));
                handleFragment(mFragAddress, null, null, null, null, null, true, null, false, null);
                mFragContacts.setup4Shown(false);
                mTagCurrFrag = TAG_FRAG_CONTACTS;
                break;
            default:
                break;
        }
        // Hides the edit links and placeholder and shows the hint while editing. It runs for any
        // click, but only the two edit views have this listener.
        setupVisibility(View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Only when the helper does not consume the press: the read-only view exits normally,
        // while an editing form first asks for confirmation through a popup activity.
        if (!BackHandlerHelper.handleBackPress(this)) {
            if (mTagCurrFrag == TAG_INFO_JUST_SHOW) {
                super.onBackPressed();
            } else {
                mTypeDialog = TYPE_DIALOG_FINISH;
                XinDialog.DialogInfo info = new XinDialog.DialogInfo();
                info.negative = "退出";
                info.positive = "不退出";
                info.content = "尚未保存信息，是否退出？";
                IntentUtils.forward2PopupActivity(this, info);
            }
        }
        // Runs after either branch above. With both fragments saved, it restores the read-only
        // controls and tag, for example after backing out of an edit started from the overview.
        if (mFragAddress.mStateSaved == STATE_SAVED && mFragContacts.mStateSaved == STATE_SAVED) {
            setupVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
            mTagCurrFrag = TAG_INFO_JUST_SHOW;
        }
    }

    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what) {
            /* 提示框确定 */
            case 19901:
                // Only finishes when this screen opened the exit prompt. Otherwise a confirm event
                // from some other dialog is ignored.
                if (mTypeDialog == TYPE_DIALOG_FINISH) {
                    finish();
                    mTypeDialog = TYPE_NO_DIALOG;
                }
                break;
            /* 提示框取消 */
            case 19900:
                if (mTypeDialog == TYPE_DIALOG_FINISH) {
                    mTypeDialog = TYPE_NO_DIALOG;
                }
                break;
            case 10346:
                handleBaseInfoGot((BaseInfo) msg.obj);
                break;
            case 10343:
            case 10345:
            case 10347:
                // These codes show their payload as a toast only when msg.obj is a String. Any
                // other payload is silently dropped.
                if (msg.obj instanceof String) {
                    ToastUtil.toastMsg((String) msg.obj);
                }
                break;
            case 10342:
                handleAddressSaved();
                break;
            case 10344:
                handleContactsSaved();
                break;
            default:
                break;
        }
    }

    /**
     * Picks the first incomplete part in order: address, then contacts, then read-only. Example:
     * stateAddress=1, stateContacts=0 gives the contacts form with the address fragment hidden and
     * mTagCurrFrag set to TAG_FRAG_CONTACTS.
     */
    private void handleBaseInfoGot(BaseInfo baseInfo) {
        if (baseInfo != null) {
            mBaseInfo = baseInfo;
            if (baseInfo.stateAddress == 0) {
                mActionBar.setTitle(getString(R.string.base_info_address));
                handleFragment(null, mFragContacts, null, mFragAddress, null, null, false, null, false, null);
                // Only the address fragment gets the data here (setContacts is false). The
                // contacts and read-only cases fill both fragments.
                setupData(true, true, false, baseInfo);
                mTagCurrFrag = TAG_FRAG_ADDRESS;
            } else if (baseInfo.stateContacts == 0) {
                mActionBar.setTitle(getString(R.string.base_info_contacts));
                handleFragment(null, mFragAddress, null, mFragContacts, null, null, false, null, false, null);
                setupData(false, true, true, baseInfo);
                mTagCurrFrag = TAG_FRAG_CONTACTS;
            } else {
                StatisticManager.pageExposure(STConst.ST_PAGE_BASIC_AUTH_RESULT_INFO);
                mActionBar.setTitle("基本信息");
                // isPop clears the edit entries from the back stack before both fragments are
                // shown side by side.
                handleFragment(null, null, null, null, mFragAddress, mFragContacts, false, null, true, null);
                setupData(false, true, true, baseInfo);
                mFragAddress.setup4Shown(true);
                mFragContacts.setup4Shown(true);
                setupVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
                mTagCurrFrag = TAG_INFO_JUST_SHOW;
            }
        }
    }

    private void handleContactsSaved() {
        ToastUtil.toastMsg("保存成功");
        // A contacts fragment still marked not saved makes this save close the screen. A saved one
        // switches to the read-only view, the same state handleBaseInfoGot builds when both parts
        // are complete.
        if (mFragContacts.mStateSaved == STATE_NOT_SAVED) {
            finish();
        } else {
            mActionBar.setTitle("基本信息");
            handleFragment(null, null, null, null, mFragAddress, mFragContacts, false, null, true, null);
            mFragAddress.setup4Shown(true);
            mFragContacts.setup4Shown(true);
            setupVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
            mTagCurrFrag = TAG_INFO_JUST_SHOW;
        }
    }

    private void handleAddressSaved() {
        ToastUtil.toastMsg("保存成功");
        // If contacts were already saved, an address save goes straight to the read-only view.
        // Otherwise the flow moves on to the contacts form.
        if (mFragContacts.mStateSaved == STATE_SAVED) {
            handleContactsSaved();
        } else {
            mActionBar.setTitle(getString(R.string.base_info_contacts));
            // No back-stack entry is added, so Back on the contacts form goes through the exit
            // prompt rather than returning to the address form.
            handleFragment(mFragAddress, null, null, mFragContacts, null, null, false, null, false, null);
            mTagCurrFrag = TAG_FRAG_CONTACTS;
        }
    }

    /**
     * Each fragment gets the data only when its flag is set and the fragment exists. A null
     * baseInfo leaves both fragments unchanged.
     */
    private void setupData(boolean setId, boolean setAddr, boolean setContacts, BaseInfo baseInfo) {
        if (baseInfo != null) {
            if (mFragAddress != null && setAddr) {
                mFragAddress.setData(baseInfo);
            }
            if (mFragContacts != null && setContacts) {
                mFragContacts.setData(baseInfo);
            }
        }
    }

    private void setupVisibility(int id, int address, int contacts, int hint, int placeHolder) {
        // Exceptions, such as a view still null when this runs before initView, are printed
        // instead of thrown.
        try {
            mViewEditAddr.setVisibility(address);
            mViewEditContacts.setVisibility(contacts);
            mTvHint.setVisibility(hint);
            mViewPlaceholder.setVisibility(placeHolder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes up to three fragments to hide and three to show, and null entries are skipped. The
     * back-stack pop is queued before the new transaction, so the hide and show calls apply to the
     * state after the pop.
     */
    private void handleFragment(Fragment hide1, Fragment hide2, Fragment hide3,
                                Fragment show1, Fragment show2, Fragment show3,
                                boolean isAdd, String tagAdd, boolean isPop, String tagPop) {
        if (mFragManager != null) {
            if (isPop) {
                // With a null tag and POP_BACK_STACK_INCLUSIVE, FragmentManager pops every
                // back-stack entry, which removes all the edit transactions added from onClick.
                mFragManager.popBackStack(tagPop, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            FragmentTransaction transaction = mFragManager.beginTransaction();
            if (hide1 != null) {
                transaction.hide(hide1);
            }
            if (hide2 != null) {
                transaction.hide(hide2);
            }
            if (hide3 != null) {
                transaction.hide(hide3);
            }
            if (show1 != null) {
                transaction.show(show1);
            }
            if (show2 != null) {
                transaction.show(show2);
            }
            if (show3 != null) {
                transaction.show(show3);
            }
            if (isAdd) {
                transaction.addToBackStack(tagAdd);
            }
            // Allows the commit after the activity state has been saved, for example when an event
            // arrives in the background. In that case the change may be lost if the state is later
            // restored.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Returns the last non-null BaseInfo applied by handleBaseInfoGot, or null before any has
     * arrived.
     */
    public BaseInfo getBaseInfo() {
        return mBaseInfo;
    }
}
