package com.cytavio.app.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cytavio.app.Settings;
import com.cytavio.app.XApp;
import com.cytavio.app.adapter.BannerListAdapter;
import com.cytavio.app.adapter.HomeTabAdapter;
import com.cytavio.app.component.ListViewForScrollView;
import com.cytavio.app.component.WaveHelper;
import com.cytavio.app.component.WaveView;
import com.cytavio.app.component.WrapGridView;
import com.cytavio.app.component.dialog.XinDialog;
import com.cytavio.app.db.table.MessageTable;
import com.cytavio.app.engine.ActionItemEngine;
import com.cytavio.app.engine.AppSettingEngine;
import com.cytavio.app.engine.LoginEngine;
import com.cytavio.app.engine.MessageEngine;
import com.cytavio.app.engine.RiskControlEngine;
import com.cytavio.app.engine.StringNoticeEngine;
import com.cytavio.app.engine.UserEngine;
import com.cytavio.app.event.UIEventListener;
import com.cytavio.app.link.IntentUtils;
import com.cytavio.app.st.STConst;
import com.cytavio.app.st.StatisticManager;
import com.cytavio.app.utils.TemporaryThreadManager;
import com.cytavio.app.utils.TextUtil;
import com.cytavio.app.utils.ToastUtil;
import com.cytavio.data.MaskItem;
import com.cytavio.data.XResponse;
import com.cytavio.data.struct.ActionItem;
import com.cytavio.data.struct.StringNotice;
import com.cytavio.data.struct.UserInfo;
import com.cytavio.x2.R;

import java.util.ArrayList;

/**
 * Home page: credit state card, banners, quick-entry tabs, notice bar and unread message dot, all
 * driven by UI events from the engines.
 */
public class MainFragment extends BaseFragment implements UIEventListener,
        View.OnClickListener {

    private ListViewForScrollView mBannerList;
    private BannerListAdapter mBannerAdapter;
    private SwipeRefreshLayout mSwipeLayout;
    private TextView mTvDot;

    private UserInfo mUserInfo;

    private TextView mTvCreditEntrance;
    private TextView mTvCreditTitle;
    private TextView mTvCreditCount;
    private TextView mTvCreditChecking;

    private WrapGridView gv_btn;
    private HomeTabAdapter mHomeTabAdapter;
    private TextView main_ad;
    private String ad_action;

    private View fenqi_huodong;
    private ImageView fenqi_img;
    private ImageView fenqi_close;
    public static final String TIME_EXECUTED = "executedTime";
    private WaveHelper mWaveHelper;
    private int mTaskId;
    public static int mCreditCode = -1;
    private boolean isFirstRequestMessage = true;

    public static MainFragment newInstance() {
        MainFragment fragment = new MainFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These events are registered for the whole fragment lifetime and removed in
        // onDestroyView. The four added in onStart are only wanted while visible.
        XApp.self().getEventController().addUIEventListener(10124, this);
        XApp.self().getEventController().addUIEventListener(10170, this);
        XApp.self().getEventController().addUIEventListener(10190, this);
        XApp.self().getEventController().addUIEventListener(10260, this);
        XApp.self().getEventController().addUIEventListener(10261, this);
        XApp.self().getEventController().addUIEventListener(10380, this);
        XApp.self().getEventController().addUIEventListener(10173, this);
        XApp.self().getEventController().addUIEventListener(10174, this);
        XApp.self().getEventController().addUIEventListener(10700, this);
        XApp.self().getEventController().addUIEventListener(10701, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_main, container, false);
        initView(view);
        initData();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Banner, home tab, order check and 10191 events are handled only between onStart and
        // onStop, so updates while stopped are skipped.
        XApp.self().getEventController().addUIEventListener(10250, this);
        XApp.self().getEventController().addUIEventListener(10251, this);
        XApp.self().getEventController().addUIEventListener(10332, this);
        XApp.self().getEventController().addUIEventListener(10191, this);

        initUnReadMsgCount();
    }

    @Override
    public void onResume() {
        super.onResume();

        // 获取最新的用户风控状态
        RiskControlEngine.getInstance().getUserCreditState();

        //获取授信额度
        mUserInfo = UserEngine.getInstance().getData(false);
        // Only a cached user is rendered here; when it is null the screen waits for event 10170 to
        // call initUserInfo.
        if (mUserInfo != null) {
            initUserInfo(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWaveHelper != null) {
            // The wave level is only saved for state 1, where the animation runs on a timer, so
            // the next initUserInfo can resume from the same level.
            if (mUserInfo != null && mUserInfo.facility_state == 1) {
                Settings.get().set(TIME_EXECUTED, mWaveHelper.getCurrentWaterLevel());
            }
            mWaveHelper.cancel();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        XApp.self().getEventController().removeUIEventListener(10250, this);
        XApp.self().getEventController().removeUIEventListener(10251, this);
        XApp.self().getEventController().removeUIEventListener(10332, this);
        XApp.self().getEventController().removeUIEventListener(10191, this);
        // The one-minute polling task is only started in state 1. It is stopped here and mTaskId
        // is reset to 0 so initUserInfo can schedule a new one.
        if (mUserInfo != null && mUserInfo.facility_state == 1) {
            TemporaryThreadManager.get().stopTask(mTaskId);
            mTaskId = 0;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        XApp.self().getEventController().removeUIEventListener(10380, this);
        XApp.self().getEventController().removeUIEventListener(10124, this);
        XApp.self().getEventController().removeUIEventListener(10170, this);
        XApp.self().getEventController().removeUIEventListener(10190, this);
        XApp.self().getEventController().removeUIEventListener(10260, this);
        XApp.self().getEventController().removeUIEventListener(10261, this);
        XApp.self().getEventController().removeUIEventListener(10173, this);
        XApp.self().getEventController().removeUIEventListener(10174, this);
        XApp.self().getEventController().removeUIEventListener(10700, this);
        XApp.self().getEventController().removeUIEventListener(10701, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both adapters are built in onCreateView, so this assumes the view was created at least
        // once before the fragment is destroyed.
        mBannerAdapter.release();
        mBannerAdapter = null;

        mHomeTabAdapter.release();
        mHomeTabAdapter = null;
    }

    private void initView(View view) {

        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.id_swipe_ly);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh only sends the request. The spinner is stopped when 10170,
                // 10260, 10261 or 10380 arrives.
                UserEngine.getInstance().sendRequest();
            }
        });
        main_ad = (TextView) view.findViewById(R.id.main_ad);
        main_ad.setOnClickListener(this);

        mBannerList = (ListViewForScrollView) view.findViewById(R.id.banner_list);
        //快捷入口的按钮
        gv_btn = (WrapGridView) view.findViewById(R.id.gv_btn);

        View ivMsg = view.findViewById(R.id.btn_msg);
        mTvDot = (TextView) view.findViewById(R.id.red_dot);
        ivMsg.setOnClickListener(this);

        mTvCreditEntrance = (TextView) view.findViewById(R.id.main_btn);
        mTvCreditEntrance.setOnClickListener(this);
        mTvCreditTitle = (TextView) view.findViewById(R.id.main_credit);
        mTvCreditCount = (TextView) view.findViewById(R.id.main_credit_count);
        mTvCreditChecking = (TextView) view.findViewById(R.id.checking_tips);

        fenqi_huodong = view.findViewById(R.id.fenqi_huodong);
        fenqi_img = (ImageView) view.findViewById(R.id.fenqi_img);
        fenqi_img.setOnClickListener(this);
        fenqi_close = (ImageView) view.findViewById(R.id.fenqi_close);
        fenqi_close.setOnClickListener(this);

        WaveView waveView = (WaveView) view.findViewById(R.id.wave_view);
        mWaveHelper = new WaveHelper(waveView);

    }

    private void initData() {
        initBannerData();
        initHomeTabData();
        initMessageData();
        initStringNotice(null);
        UserEngine.getInstance().getCheckState();
    }

    /**
     * A null notice means fall back to the cached one. An empty content hides the bar and keeps
     * the earlier ad_action.
     */
    private void initStringNotice(StringNotice notice) {
        if (notice == null)
            notice = StringNoticeEngine.getInstance().getNotice();

        if (notice != null && !TextUtils.isEmpty(notice.content)) {
            Spanned sp = Html.fromHtml(notice.content);
            main_ad.setText(sp);
            main_ad.setVisibility(View.VISIBLE);
            ad_action = notice.action;
        } else {
            main_ad.setVisibility(View.GONE);
        }
    }

    private void initBannerData() {
        ArrayList<ActionItem> banners = ActionItemEngine.getInstance().getBanners();
        if (mBannerAdapter == null) {
            mBannerAdapter = new BannerListAdapter(banners, getActivity());
            mBannerList.setAdapter(mBannerAdapter);
        } else {
            mBannerAdapter.notifyDataSetChanged(banners);
        }
    }

    private void initHomeTabData() {

        ArrayList<ActionItem> list = ActionItemEngine.getInstance().getHomeTabs();

        if (mHomeTabAdapter == null) {
            mHomeTabAdapter = new HomeTabAdapter(getActivity(), list);
            gv_btn.setAdapter(mHomeTabAdapter);
        } else {
            mHomeTabAdapter.notifyDataSetChanged(list);
        }

        // The promo banner for the first home tab shows only when its aid is positive and differs
        // from the last aid the user closed. That aid is stored in fenqi_aid by the close button.
        int aid = Settings.get().getInt("fenqi_aid", 0);
        if (list != null && list.size() > 0) {
            ActionItem ai = list.get(0);
            int _aid = IntentUtils.getAID(ai.action);
            // The views keep their tags between calls, so a hidden banner keeps the old tap target
            // until a new aid arrives.
            if (_aid > 0 && _aid != aid) {
                fenqi_huodong.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(ai.icon))
                    ImageLoader.getInstance().displayImage(ai.icon, fenqi_img, XApp.self().opt);
                fenqi_img.setTag(ai.remarks);
                fenqi_close.setTag(_aid);
            }
        }
    }

    private void renderBannerData() {
        mBannerAdapter.notifyDataSetChanged(ActionItemEngine.getInstance().getBanners());
    }

    private void initMessageData() {
        //初始化时调用
        if (isFirstRequestMessage) {
            isFirstRequestMessage = false;
            MessageEngine.getInstance().getData(20);
        }
    }

    private void initUnReadMsgCount() {
        int message_count = MessageTable.getInstance().getUnreadCount();
        mTvDot.setVisibility(message_count == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Renders the credit card for facility_state 0 to 4. Any other value leaves the views as they
     * were.
     */
    private void initUserInfo(boolean bInit) {

        StringNoticeEngine.getInstance().getNotice();
        mUserInfo = UserEngine.getInstance().getData(bInit);

        if (mUserInfo != null) {
            if (mUserInfo.facility_state == 0) {
                setupCertainViewVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE);
                setupCertainViewContent(getString(R.string.credit_money_max), TextUtil.decimalFormat(AppSettingEngine.getInstance().getMaxCredit(), 2), R.drawable.main_active_immediate);
                boolean bShow = Settings.get().getBoolean("main_mask_show", false);
                if (!bShow) {
                    MaskItem pi = new MaskItem();
                    // The intro popup is shown at most once per install, recorded in
                    // main_mask_show.
                    IntentUtils.forward2PopupActivity(getContext(), 16, pi);
                    Settings.get().set("main_mask_show", true);
                }
            } else if (mUserInfo.facility_state == 1) {
                setupCertainViewVisibility(View.GONE, View.GONE, View.GONE, View.VISIBLE);
                // State 1 animates toward 0.95 and resumes from the level saved in onPause. The
                // task below asks for fresh user data every 60 000 ms, starting at once.
                mWaveHelper.updateAnimation(0, 0.95f, 900);
                mWaveHelper.setCurrentWaterLevel(Settings.get().getLong(TIME_EXECUTED, 0));
                if (mTaskId == 0) {
                    mTaskId = TemporaryThreadManager.get().scheduleAtFixedRateEX(new Runnable() {
                        @Override
                        public void run() {
                            UserEngine.getInstance().getData(true);
                        }
                    }, 0, 1000 * 60);
                }
            } else if (mUserInfo.facility_state == 2) {
                setupCertainViewVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE);
                setupCertainViewContent(getString(R.string.text_credit), String.valueOf(mUserInfo.credit_avali), R.drawable.main_check_credit);
                // mTaskId is not reset here, so onStop later calls stopTask again on the same id.
                if (mTaskId != 0) {
                    TemporaryThreadManager.get().stopTask(mTaskId);
                }
                // Water level is available divided by total; for example 300 of 1000 gives 0.3. A
                // full 1.0 is drawn as 0.96 and zero as 0.05 so the wave stays visible. A
                // credit_total of 0 gives NaN or infinity, which passes through as is.
                float waterLevelEnd = mUserInfo.credit_avali / (mUserInfo.credit_total * 1.0f);
                if (waterLevelEnd == 1.0) {
                    waterLevelEnd = 0.96f;
                } else if (waterLevelEnd == 0) {
                    waterLevelEnd = 0.05f;
                }
                mWaveHelper.updateAnimation(0, waterLevelEnd, 10);
            } else if (mUserInfo.facility_state == 3) {
                setupCertainViewVisibility(View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.GONE);
                setupCertainViewContent(getString(R.string.main_credit_failed), getString(R.string.credit_zero), R.drawable.main_get_credit);
            } else if (mUserInfo.facility_state == 4) {
                setupCertainViewVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE);
                setupCertainViewContent(getString(R.string.text_credit), String.valueOf(mUserInfo.credit_avali), R.drawable.main_update_credit);
            }


            //已登录的用户如果没有授信额度且没有分期,提示用户
            if (LoginEngine.getInstance().isLogin() && mUserInfo.credit_avali == 0 && mUserInfo.facility_state == 0 && !UserEngine.getInstance().hasIntallment()) {

                boolean bShow = Settings.get().getBoolean("main_mask_show", false);
                if (!bShow) {
                    MaskItem pi = new MaskItem();
                    IntentUtils.forward2PopupActivity(getContext(), 16, pi);
                    Settings.get().set("main_mask_show", true);
                }

            } else if (LoginEngine.getInstance().isLogin() && mUserInfo.facility_state == 2 && !UserEngine.getInstance().hasIntallment()) {
                boolean bShow = Settings.get().getBoolean("main_mask_fenqi_show", false);
                if (!bShow) {
                    MaskItem pi = new MaskItem();
                    pi.type = 2;
                    IntentUtils.forward2PopupActivity(getContext(), 16, pi);
                    Settings.get().set("main_mask_fenqi_show", true);
                }
            }
        }

    }

    private void setupCertainViewVisibility(int tvCreditTitle, int tvCreditCount, int tvCreditEntrance, int tvCreditChecking) {
        // The try/catch hides any failure from a view that was not found, which leaves the card
        // partly updated.
        try {
            mTvCreditTitle.setVisibility(tvCreditTitle);
            mTvCreditCount.setVisibility(tvCreditCount);
            mTvCreditEntrance.setVisibility(tvCreditEntrance);
            mTvCreditChecking.setVisibility(tvCreditChecking);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupCertainViewContent(String tvTitleContent, String tvCountContent, int tvEntranceBg) {

        try {
            mTvCreditTitle.setText(tvTitleContent);
            mTvCreditCount.setText(tvCountContent);
            mTvCreditEntrance.setBackgroundResource(tvEntranceBg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getFragmentPageId() {
        return STConst.ST_PAGE_MAIN;
    }

    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what) {
            case 10124:
                // Event 10124 closes the whole hosting activity, not just this fragment.
                getActivity().finish();
                break;
            case 10170:
                stopRefreshing();
                initUserInfo(false);
                break;
            case 10190:
                initUnReadMsgCount();
                break;
            case 10250:
                renderBannerData();
                break;
            case 10251:
                initHomeTabData();
                break;
            case 10260:
                stopRefreshing();
                break;
            case 10261:
                stopRefreshing();
                ToastUtil.toastMsg(R.string.get_content_fail_tips);
                break;
            case 10380:
                stopRefreshing();
                StringNotice notice = (StringNotice) msg.obj;
                initStringNotice(notice);
                break;
            case 10332:
                if (msg.obj instanceof XResponse) {
                    XResponse response = (XResponse) msg.obj;

                    // Only the response to the adapter's own order check request is handled;
                    // responses with another reqNo are ignored.
                    if (mHomeTabAdapter.checkOrderReqId == response.reqNo) {

                        int typeCode = response.i_ret;
                        switch (typeCode) {
                            case 0:
                                //无订单
                                IntentUtils.forward2LinkProxy(getActivity(), mHomeTabAdapter.action);
                                break;
                            case 1:
                                //有待签约订单
                                XinDialog.DialogInfo info = new XinDialog.DialogInfo();
                                info.content = "您有一笔订单待签约，创建订单将会覆盖原来的订单哦！";
                                info.positive = "立即签约";
                                info.negative = "新建订单";
                                // Signing goes to the link given by the server. Creating a new
                                // order goes to the QR code page, which replaces the pending
                                // order.
                                info.positive_action = response.str_ret;
                                info.negative_action = "cytavio://qrcode";
                                info.popType = 1;
                                IntentUtils.forward2PopupActivity(getActivity(), info);
                                break;
                            case 2:
                                //订单冲突
                                XinDialog.DialogInfo info1 = new XinDialog.DialogInfo();
                                info1.content = "您有一笔订单正在进行中，暂时无法创建新订单哦！";
                                info1.positive = "我知道了";
                                IntentUtils.forward2PopupActivity(getActivity(), info1);
                                break;
                            // Code 3 shows the same conflict dialog as code 2.
                            case 3:
                                XinDialog.DialogInfo info2 = new XinDialog.DialogInfo();
                                info2.content = "您有一笔订单正在进行中，暂时无法创建新订单哦！";
                                info2.positive = "我知道了";
                                IntentUtils.forward2PopupActivity(getActivity(), info2);
                                break;
                            default:
                                break;
                        }
                    }
                }
                break;
            case 10700:
                if (msg.obj instanceof Integer) {
                    // The cached risk code decides what the credit button does in
                    // handleCreditCode.
                    mCreditCode = (int) msg.obj;
                }
                break;
            case 10701:
                if (msg.obj instanceof String) {
                    ToastUtil.toastMsg((String) msg.obj);
                }
                break;
            case 10173: {
                if (msg.obj instanceof Integer) {
                    int workable = (int) msg.obj;
                    // Only workable 0 hides the entry button. Other values leave it as it is, so
                    // it reappears only after initUserInfo runs again.
                    if(workable==0){
                        if(mTvCreditEntrance!=null){
                            mTvCreditEntrance.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                break;
            }


            default:
                break;
        }
    }

    private void stopRefreshing() {
        mSwipeLayout.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_ad:
                if (!TextUtils.isEmpty(ad_action))
                    IntentUtils.forward2LinkProxy(getContext(), ad_action);
                break;
            case R.id.main_btn:
                handleCreditCode();
                break;
            case R.id.fenqi_img:
                String action = (String) v.getTag();
                if (!TextUtils.isEmpty(action))
                    IntentUtils.forward2LinkProxy(getContext(), action);
                break;
            case R.id.fenqi_close:
                // The tag is set only when the banner was shown. A null tag leaves the banner and
                // the stored aid unchanged.
                Integer it = (Integer) v.getTag();
                if (it != null) {
                    Settings.get().set("fenqi_aid", it);
                    fenqi_huodong.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_msg:
                IntentUtils.forward2Page(getActivity(), "message");
                StatisticManager.onAction(STConst.ST_ACTION_MAIN_OPEN_MESSAGE);
                break;
        }
    }

    /**
     * -1 means unknown: the stored riskControlState is tried once, and the recursion ends because
     * that value is no longer -1. Unlisted codes do nothing.
     */
    public void handleCreditCode() {
        switch (mCreditCode) {
            case -1: {
                // The stored value replaces mCreditCode. If it is -1 the user is asked to retry
                // later.
                mCreditCode = Settings.get().getInt("riskControlState", -1);
                if (mCreditCode == -1) {
                    ToastUtil.toastMsg("正在检查风控状态，请稍后重试");
                } else {
                    handleCreditCode();
                }
            }
            break;
            case 0:
            case RiskControlEngine.CREDIBLE:
            case RiskControlEngine.CREDIT_CHECKING:
            case RiskControlEngine.NO_CREDIT_BE_REAPPLIED:
            case RiskControlEngine.CREDIT_OVERDUE:
                StatisticManager.onAction(STConst.ST_ACTION_MAIN_ACTIVATE_NOW);
                IntentUtils.forward2Page(getActivity(), "finance");
                break;
            case RiskControlEngine.NO_CREDIT_WITH_RISK:
            case RiskControlEngine.NO_CREDIT_WITHIN_TIME:
                ToastUtil.toastMsg("无法申请授信");
                break;
            case RiskControlEngine.AUTH_NOT_REAL_IDENTITY:
            case RiskControlEngine.AUTH_NO_IDENTITY_PIC:
                IntentUtils.forward2Page(getContext(), "identity");
                break;
        }
    }
}
