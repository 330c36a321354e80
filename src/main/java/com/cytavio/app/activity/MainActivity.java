/*
 * Hosts three tab fragments, switched through a ViewSelectGroup built from the tab bar's children;
 * each fragment is created on its first selection and only hidden or shown afterwards. On creation
 * it checks for a newer app version and opens an update popup, and it starts a quick login when
 * LoginEngine reports no logged-in user. From onStart to onStop it listens for four UI event ids.
 * These events re-run the update check, react to the two login events or re-run the ad check. The
 * static initAD opens ads whose stored last-show time passes their gap check.
 */
package com.cytavio.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.brivavia.android.fingerprint.BRIVAVIA;
import com.cytavio.app.Global;
import com.cytavio.app.Settings;
import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.component.ViewSelectGroup;
import com.cytavio.app.component.dialog.XinDialog;
import com.cytavio.app.engine.ActionItemEngine;
import com.cytavio.app.engine.LoginEngine;
import com.cytavio.app.engine.SelfUpdateEngine;
import com.cytavio.app.engine.UserEngine;
import com.cytavio.app.event.UIEventListener;
import com.cytavio.app.fragment.FindFragment;
import com.cytavio.app.fragment.MainFragment;
import com.cytavio.app.fragment.UserFragment;
import com.cytavio.app.link.IntentUtils;
import com.cytavio.app.st.StatisticManager;
import com.cytavio.data.struct.ActionItem;
import com.cytavio.data.struct.SelfUpdateInfo;
import com.cytavio.x2.R;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements UIEventListener {

    /**
     * Tab index selected at startup; showFragment maps index 0 to MainFragment.
     */
    private static final int MAIN_INDEX = 0;
    /**
     * Latest update record from SelfUpdateEngine; it is also passed to the popup as its data.
     */
    private SelfUpdateInfo selfUpdateInfo;

    private FragmentManager fragmentManager;
    private MainFragment mainFragment;
    private FindFragment findFragment;
    private UserFragment userFragment;
    private ViewSelectGroup tabGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_new_layout);

        // Must be set before initView, because selecting the first tab there leads to
        // showFragment, which uses this manager.
        fragmentManager = getSupportFragmentManager();
        initView();
        initData();

        if (!LoginEngine.getInstance().isLogin()) {
            LoginEngine.getInstance().quick_login();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each id added here has a matching removal in onStop; adding an id without its removal
        // would keep this activity subscribed after it stops.
        XApp.self().getEventController().addUIEventListener(10120, this);
        XApp.self().getEventController().addUIEventListener(10121, this);
        XApp.self().getEventController().addUIEventListener(10110, this);
        XApp.self().getEventController().addUIEventListener(10253, this);
        // Runs on every start, not only on creation, so returning to this screen re-runs the ad
        // check.
        initAD(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Extra "a" holds the tab index to open, e.g. 2 selects the user tab; 0, also the default
        // when the extra is absent, is ignored, so this path never selects the first tab.
        int pageId = intent.getIntExtra("a",0);
        if (pageId!=0) {
            tabGroup.setSelectedIndex(pageId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        XApp.self().getEventController().removeUIEventListener(10120, this);
        XApp.self().getEventController().removeUIEventListener(10121, this);
        XApp.self().getEventController().removeUIEventListener(10110, this);
        XApp.self().getEventController().removeUIEventListener(10253, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the BRIVAVIA instance when this activity is destroyed.
        BRIVAVIA.getInstance().free();
    }

    private void initView() {
        // Every child of tabWidget becomes a tab in layout order, and its position is the index
        // given to showFragment, so the first three children must be main, find and user.
        LinearLayout tabWidget = (LinearLayout) findViewById(R.id.tabWidget);

        ArrayList<View> views = new ArrayList<>();
        int viewCount = tabWidget.getChildCount();
        for (int i = 0; i < viewCount; i++) {
            views.add(tabWidget.getChildAt(i));
        }
        tabGroup = new ViewSelectGroup(views);
        tabGroup.setListener(new ViewSelectGroup.OnSelectChangeListener() {
            @Override
            public void onViewSelectChanged(View v, int position) {
                XLog.d("onViewSelectChanged(" + position + ")");
                // Positions above 2 reach the default branch, which only hides all fragments.
                showFragment(position);
            }
        });
        tabGroup.setSelectedIndex(MAIN_INDEX);
    }

    private void initData() {
        initSelfUpdateInfo();
    }

    /**
     * Returns true only when a popup was opened, which needs a higher versionCode than the
     * installed one and an updatetype other than 3.
     */
    private boolean initSelfUpdateInfo() {
        boolean hasUpdate = false;
        this.selfUpdateInfo = SelfUpdateEngine.getInstance().getData();
        if (selfUpdateInfo!=null) {
            // e.g. a server versionCode of 12 against an installed 11 continues, while an equal or
            // lower value shows nothing.
            if (selfUpdateInfo.versionCode > Global.getAppVersionCode()) {                      // 有新版本
                if (selfUpdateInfo.updatetype!= 3) {
                    XinDialog.DialogInfo info = new XinDialog.DialogInfo();
                    info.title = "更新提示";
                    info.positive = "确定";
                    // A forced update gets no cancel button, so only the confirm choice remains.
                    if (!selfUpdateInfo.force) {
                        info.negative = "取消";
                    }
                    info.content = selfUpdateInfo.release_note;
                    info.popType = 2;
                    info.isPClickClose = false;
                    info.data = this.selfUpdateInfo;
                    // Reached from onCreate and again on each event 10110, so every such call that
                    // finds a newer version opens the popup.
                    IntentUtils.forward2PopupActivity(this, info);
                    hasUpdate = true;
                }
            }
        }
        return hasUpdate;
    }

    /**
     * Hides every existing fragment, then adds or shows the chosen one, all in one transaction, so
     * at most one tab fragment is visible after the commit.
     */
    private void showFragment(int position) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideAllFragments(transaction);
        switch (position) {
            case 0:
                // The first selection adds the fragment to the pager container; later ones only
                // show it, so the fragment instance is kept across tab switches.
                if (mainFragment == null) {
                    mainFragment = MainFragment.newInstance();
                    transaction.add(R.id.pager, mainFragment);
                } else {
                    transaction.show(mainFragment);
                }
                break;
            case 1:
                if (findFragment == null) {
                    findFragment = FindFragment.newInstance();
                    transaction.add(R.id.pager, findFragment);
                } else {
                    transaction.show(findFragment);
                }
                break;
            case 2:
                if (userFragment == null) {
                    userFragment = UserFragment.newInstance();
                    transaction.add(R.id.pager, userFragment);
                } else {
                    transaction.show(userFragment);
                }
                break;
            default:
                break;
        }
        // commitAllowingStateLoss lets the switch run even after the activity's state has been
        // saved, e.g. a tab change from onNewIntent, at the cost that the change may be lost on
        // restore.
        transaction.commitAllowingStateLoss();
    }

    private void hideAllFragments(FragmentTransaction transaction) {
        // Null fields are skipped because tabs not yet selected were never added to the
        // transaction's manager.
        if (mainFragment != null) {
            transaction.hide(mainFragment);
        }
        if (findFragment != null) {
            transaction.hide(findFragment);
        }
        if (userFragment != null) {
            transaction.hide(userFragment);
        }
    }

    @Override
    public void handleUIEvent(Message msg) {
        XLog.d("handleUIEvent " + msg.what);
        switch (msg.what) {
            case 10110:
                initSelfUpdateInfo();
                break;
            case 10120:
                XLog.d("EventDispatcherEnum.UI_EVENT_LOGIN_SUCCESS : " + XApp.getCurActivity() + " > " + this);
                // Acts only when XApp reports this activity as the current one, so the event does
                // nothing while another screen is in front.
                if (XApp.getCurActivity() == this) {
                    initData();
                    UserEngine.getInstance().getData(true);
                    StatisticManager.statisticLogin(1, 1, "default", null);
                }
                break;
            case 10121:
                XLog.d("Main startActivityForResult");
                if (XApp.getCurActivity() == this) {
                    StatisticManager.statisticLogin(1, 0, "default", null);
                    // Opens the login page and finishes this activity, so back navigation does not
                    // return to the tabs.
                    IntentUtils.forward2Page(this, "login");
                    finish();
                }
                break;
            case 10253:
                initAD(this);
                break;
        }

    }



    /**
     * 初始化广告
     */
    public static void initAD(Context context) {
        // Needs a positive Settings id and no tab activity from XApp; otherwise nothing is checked
        // or shown.
        if (Settings.get().getId() > 0) {
            if (XApp.getTabActivity() == null) {
                ArrayList<ActionItem> ads = ActionItemEngine.getInstance().getADS();
                int size = ads.size();
                XLog.d(".... get ads " + size);
                long now = System.currentTimeMillis();
                for (int i = 0; i < size; i++) {
                    ActionItem ai = ads.get(i);
                    // Each ad's last-show time is stored under "ad_" plus its id, read as 0 when
                    // never stored.
                    long last_show = Settings.get().getLong("ad_" + ai.id, 0);
                    boolean shouldShow = ActionItem.shouldShowAD(now, last_show, ai.gap);
                    XLog.d("gap.......... " + ai.gap + "===" + last_show + ">" + shouldShow);
                    if (!shouldShow) {
                        continue;
                    }

                    // The time is saved before any display, so an ad whose showtype is neither 2
                    // nor 3 is still stamped although nothing opens.
                    Settings.get().set("ad_" + ai.id, now);
                    // showtype 2 opens a popup of type 15 holding the ad; showtype 3 forwards the
                    // ad's action to the link proxy.
                    if (ai.showtype == 2) {
                        IntentUtils.forward2PopupActivity(context, 15, ai);
                    } else if (ai.showtype == 3) {
                        IntentUtils.forward2LinkProxy(context, ai.action);
                    }
                }
            }
        }
    }
}
