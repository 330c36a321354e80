/*
 * Shows the user's profile screen: avatar, nickname, formatted phone and a set of entries that
 * open other pages by name through IntentUtils, recording a statistics action for each tap. Views
 * are looked up once when the view is created, and on every resume the user, self-update and
 * app-setting data are read from their engines into those views. Pull-to-refresh asks UserEngine
 * to send a request, and the reply arrives as a UI event that stops the spinner and redraws the
 * profile. While the view exists, other UI events can show the new-version mark, reload the FAQ
 * link or finish the host activity.
 */
package com.cytavio.app.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cytavio.app.Global;
import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.component.CircleImageView;
import com.cytavio.app.engine.AppSettingEngine;
import com.cytavio.app.engine.SelfUpdateEngine;
import com.cytavio.app.engine.UserEngine;
import com.cytavio.app.event.UIEventListener;
import com.cytavio.app.link.IntentUtils;
import com.cytavio.app.st.STConst;
import com.cytavio.app.st.StatisticManager;
import com.cytavio.app.utils.FormatUtils;
import com.cytavio.app.utils.ToastUtil;
import com.cytavio.data.struct.AppSetting;
import com.cytavio.data.struct.SelfUpdateInfo;
import com.cytavio.data.struct.UserInfo;
import com.cytavio.x2.R;

public class UserFragment extends BaseFragment implements View.OnClickListener,
        UIEventListener,
        SwipeRefreshLayout.OnRefreshListener {

    private CircleImageView me_photo;
    private TextView me_nick;
    private TextView me_phone;

    /**
     * Shown when UserEngine reports an instalment and made INVISIBLE otherwise, so it keeps its
     * layout space either way.
     */
    private View instalment_dot;
    /**
     * Only ever set to VISIBLE in this class; once an update is found it stays shown for the life
     * of this view.
     */
    private View new_version;
    private View viewBankCard;
    /**
     * Stays null until initUrls finds an AppSetting; a click on the common-problem entry checks
     * for this.
     */
    private String qalist_url;
    private SwipeRefreshLayout mSwipeLayout;

    /**
     * The arguments Bundle is empty, but setting it means getArguments() never returns null for
     * fragments built here.
     */
    public static UserFragment newInstance() {
        UserFragment fragment = new UserFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public UserFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_user, container, false);
        initView(view);
        // Listeners are registered with each view and removed in onDestroyView, so a view
        // recreated from the back stack gets these events again.
        XApp.self().getEventController().addUIEventListener(
                10170, this);
        XApp.self().getEventController().addUIEventListener(10124, this);
        XApp.self().getEventController().addUIEventListener(10110, this);
        XApp.self().getEventController().addUIEventListener(10191, this);
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so data changed on another page shows up when the user comes back.
        iniData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removal must mirror the four event ids registered in onCreateView; an id left out keeps
        // this fragment receiving events after its view is gone.
        XApp.self().getEventController().removeUIEventListener(
                10170, this);
        XApp.self().getEventController().removeUIEventListener(10124, this);
        XApp.self().getEventController().removeUIEventListener(10110, this);
        XApp.self().getEventController().removeUIEventListener(10191, this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Must run before iniData, because every data method writes into the fields assigned here.
     */
    private void initView(View view) {
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        mSwipeLayout.setOnRefreshListener(this);
        View instalment_history = view.findViewById(R.id.instalment_history);
        me_photo = (CircleImageView) view.findViewById(R.id.photo);
        me_photo.setOnClickListener(this);
        me_nick = (TextView) view.findViewById(R.id.nick);
        me_phone = (TextView) view.findViewById(R.id.phone);
        View me_info = view.findViewById(R.id.me_info);
        viewBankCard = view.findViewById(R.id.bank_card);
        // Gives the entry a starting state before any data loads; initUserInfo and refreshUserInfo
        // set it again later.
        viewBankCard.setEnabled(UserEngine.getInstance().isCardAuth());

        View commonProblem = view.findViewById(R.id.common_problem);
        View aboutUs = view.findViewById(R.id.contact_us);
        View feedback = view.findViewById(R.id.feedback);
        View setting = view.findViewById(R.id.appSetting);
        new_version = view.findViewById(R.id.new_version);
        instalment_dot = view.findViewById(R.id.dot);
        View tvCenter = view.findViewById(R.id.tv_activities_center);
        tvCenter.setOnClickListener(this);
        viewBankCard.setOnClickListener(this);
        instalment_history.setOnClickListener(this);
        commonProblem.setOnClickListener(this);
        aboutUs.setOnClickListener(this);
        feedback.setOnClickListener(this);
        setting.setOnClickListener(this);

    }


    /**
     * Each step reads its engine's current data and leaves its views unchanged when that data is
     * null.
     */
    private void iniData() {
        initUserInfo();
        initSelfUpdateInfo();
        initUrls();
    }

    private void initUserInfo() {
        // Unlike refreshUserInfo, this also updates the phone number and the instalment dot.
        final UserInfo userInfo = UserEngine.getInstance().getData(true);
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.photo_url)) {
                ImageLoader.getInstance().displayImage(userInfo.photo_url, me_photo, XApp.self().opt);
            }

            me_nick.setText(userInfo.nick);
            me_phone.setText(FormatUtils.formatPhoneNumber(userInfo.phone));
            viewBankCard.setEnabled(UserEngine.getInstance().isCardAuth());
            instalment_dot.setVisibility(UserEngine.getInstance().hasIntallment() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Called after a refresh reply and updates only the avatar, nickname and bank-card state; the
     * phone text and instalment dot keep their earlier values.
     */
    private void refreshUserInfo() {
        final UserInfo userInfo = UserEngine.getInstance().getUserInfo();
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.photo_url)) {
                ImageLoader.getInstance().displayImage(userInfo.photo_url, me_photo, XApp.self().opt);
            }
            me_nick.setText(userInfo.nick);
            viewBankCard.setEnabled(UserEngine.getInstance().isCardAuth());

        }
    }

    private void initSelfUpdateInfo() {
        final SelfUpdateInfo selfUpdateInfo = SelfUpdateEngine.getInstance().getData();
        // For example, a served versionCode of 12 against an installed code of 11 shows the mark,
        // while 11 or lower leaves it as it is.
        if (selfUpdateInfo != null && selfUpdateInfo.versionCode > Global.getAppVersionCode()) {
            new_version.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null setting keeps the URL already stored, so a loaded link is not lost.
     */
    private void initUrls() {
        AppSetting setting = AppSettingEngine.getInstance().getSetting();
        if (setting != null) {
            qalist_url = setting.qalist_url;
        }
    }

    @Override
    public long getFragmentPageId() {
        return STConst.ST_PAGE_ME;
    }

    @Override
    public void onClick(View view) {
        //防止多次点击
        view.setClickable(false);
        // An id with no case does nothing, but the view is still made clickable again below.
        switch (view.getId()) {
            case R.id.instalment_history://分期纪录

                IntentUtils.forward2Page(getActivity(), "instalment_list");
                StatisticManager.onAction(STConst.ST_ACTION_ME_INSTALMENT_HISTORY_CLICK);
                break;

            case R.id.bank_card://银行卡信息
                IntentUtils.forward2Page(getActivity(), "current_bank_card");
                StatisticManager.onAction(STConst.ST_ACTION_ME_BANK_CARD_CLICK);

                break;
            case R.id.tv_activities_center://活动中心
                StatisticManager.onAction(STConst.ST_ACTION_ME_ACTIVITY_CENTER_CLICK);
                IntentUtils.forward2Page(getActivity(), "activitiesCenter");
                break;
            case R.id.common_problem://常见问题
                // With no URL yet, a toast is shown instead, and the action is still recorded
                // below.
                if (!TextUtils.isEmpty(qalist_url)) {
                    IntentUtils.forward2LinkProxy(getActivity(), qalist_url);
                } else {
                    ToastUtil.toastMsg(getResources().getString(R.string.request_url_is_null));
                }
                StatisticManager.onAction(STConst.ST_ACTION_ME_COMMON_PROBLEM_CLICK);
                break;
            case R.id.contact_us://关于我们
                IntentUtils.forward2Page(getActivity(), "about_us");
                StatisticManager.onAction(STConst.ST_ACTION_ME_ABOUT_US_CLICK);
                break;
            case R.id.feedback://意见反馈
                IntentUtils.forward2Page(getActivity(), "feedback");
                StatisticManager.onAction(STConst.ST_ACTION_ME_FEEDBACK_CLICK);
                break;
            case R.id.photo://个人资料
                IntentUtils.forward2Page(getActivity(), "user_info");
                StatisticManager.onAction(STConst.ST_ACTION_ME_PHOTO_CLICK);
                break;

            case R.id.appSetting://设置

                IntentUtils.forward2Page(getActivity(), "setting");
                StatisticManager.onAction(STConst.ST_ACTION_ME_SETTING_CLICK);
                break;
        }
        //防止多次点击
        view.setClickable(true);

    }


    @Override
    public void handleUIEvent(Message msg) {
        XLog.d("handleUIEvent " + msg.what);
        // The cases match the four ids registered in onCreateView, and each one re-reads a single
        // piece of data and does not reload everything.
        switch (msg.what) {
            case 10110:
                initSelfUpdateInfo();
                break;
            case 10124:
                // Closes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
            case 10170:
                // Clears the spinner that onRefresh started; if no such event arrives, the spinner
                // keeps running.
                mSwipeLayout.setRefreshing(false);
                refreshUserInfo();
                break;
            case 10191:
                initUrls();
                break;
        }
    }


    @Override
    public void onRefresh() {
        // Returns at once; the result comes back only through the UI event that handleUIEvent
        // handles by stopping the spinner and calling refreshUserInfo.
        UserEngine.getInstance().sendRequest();
    }
}
