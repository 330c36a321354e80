/*
 * Shared base for the app's screens. It hides the title bar, listens for an exit broadcast,
 * records where the page was opened from, reports start-up and page-exposure statistics, and shows
 * a popup menu on the menu key. Its lifecycle hooks keep app-wide state in XApp up to date:
 * onResume marks the app as in front and records the current activity, while onPause posts a
 * delayed message to a static handler that later reads the running-task list to decide whether
 * another package is on top. Login-repeat and error events are subscribed only while resumed, and
 * they raise a dialog whose dismissal kills the activities and returns to the splash screen.
 */
package com.cytavio.app.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cytavio.app.Settings;
import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.engine.LoginEngine;
import com.cytavio.app.engine.NotificationEngine;
import com.cytavio.app.engine.UserEngine;
import com.cytavio.app.event.UIEventListener;
import com.cytavio.app.link.IntentUtils;
import com.cytavio.app.st.STConst;
import com.cytavio.app.st.STGlobal;
import com.cytavio.app.st.StatisticManager;
import com.cytavio.app.utils.CommonUtil;
import com.cytavio.app.utils.TemporaryThreadManager;
import com.cytavio.data.MaskItem;
import com.cytavio.data.struct.NotificationItem;
import com.cytavio.x2.R;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends FragmentActivity {
	
	public static final String PARAM_KEY_FROM_PAGE = "com.xindunr.key.PAGE_FROM";
	public static final String INTENT_ACTION_EXIT_APP = "com.cytavio.action.EXIT_APP";
	public static final String PARAMS_TITLE_NAME = "activityTitleName";
    /**
     * Intent extra carrying the previous page id as a long; onCreate reads it both for the source
     * scene and for prePageId.
     */
    public static final String PARAMS_PRE_ACTIVITY_TAG_NAME = "pre_tag";

    /**
     * Values returned by getActivityType; ACTIVITY_TAB makes onKeyDown return false for the back
     * key without calling super.
     */
    public static final int ACTIVITY_TAB = 0;
    public static final int ACTIVITY_OTHER = 1;
    
    /**
     * Message code for mMainHandler. onPause sends it with a 100 ms delay and onResume removes it,
     * so the background check runs only when no BaseActivity resumes within that window.
     */
    public static final int CHECK_APP_GO_BACKGROUND = 10086;
    /**
     * Static, so it is shared by all instances: it is set false after the first onResume of a
     * logged-in MainActivity, which makes the credit popup check run once.
     */
    private static boolean mFirstOnResume = true;
    private static boolean mFirstCheckUpdate = false;
    
    /**
     * Dialog raised by loginRepeatEventListener; onStop dismisses it and clears the field.
     */
    private AlertDialog retryLoginDialog;
    
    /**
     * Starts SplashActivity with CLEAR_TOP and key_forward_page set to 3, asks XApp to kill its
     * tracked activities, then finishes the tab activity. NEW_TASK is added when ctx is not an
     * Activity, because Android requires it when starting an activity from a non-activity context.
     */
    public static void killAllActivityAndForwardToSplash(Context ctx) {
    	Intent it = new Intent();
        it.setClass(ctx, SplashActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        it.putExtra("key_forward_page", 3);
		if (!(ctx instanceof Activity)) {
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	}
    	ctx.startActivity(it);
        
    	XApp.self().killAllBaseActivity();
		XApp.setCurActivity(null);
		
		// 结束Tab页Activity
		Activity act = XApp.getTabActivity();
		if (act != null) {
			act.finish();
		}
	}
    
    
    /**
     * Static handler whose no-argument constructor binds it to the looper of the thread that first
     * loads this class; every instance shares it.
     */
    static Handler mMainHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
    		case CHECK_APP_GO_BACKGROUND: {
    			BaseActivity.checkAppIsGoBackground();
    			break;
    		}
    		}    		
    	}
    };
    
	/**
	 * Rebuilt on each onMenuOpened; an item's list index also selects its icon from the
	 * menu_item_bgs array.
	 */
	private List<LocalMenuItem> mListMenuItem = new ArrayList<LocalMenuItem>();
	// MenuItem容器
	private LinearLayout mMenuView = null;
	private LayoutInflater mInflater = null;
	// 弹出菜单容器
	private PopupWindow mPopWin = null;
	// menu选项监听器
	private OnMenuItemClickListener mMenuItemClickListener = null;
	
	/**
	 * 自定义菜单选择监听器
	 */
	class OnMenuItemClickListener implements View.OnClickListener {

		@Override
		public void onClick(View item) {
			handleMenuEvent(item);
		}

	}
	
	/**
	 * Registered in onCreate and unregistered in onDestroy; each INTENT_ACTION_EXIT_APP broadcast
	 * goes to onAppExit, which subclasses may override.
	 */
	private final BroadcastReceiver mExitAppReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			onAppExit(intent);
		}
	};
	
	/**
	 * Starts as ST_PAGE_ORIGINAL and is overwritten in onCreate from the
	 * PARAMS_PRE_ACTIVITY_TAG_NAME extra.
	 */
	private long prePageId = STConst.ST_PAGE_ORIGINAL; // 当前页面来源ID
	
	/**
	 * Set from the hostpname extra and may become null when that extra is absent, which is why the
	 * checks use TextUtils.isEmpty. A non-empty value changes back-key handling, finish() and the
	 * start-up statistic type.
	 */
	protected String fromPackage = "";
	/**
	 * Read from the boolean extra c; false when the extra is missing.
	 */
	protected boolean isFromPush = false;
	protected boolean isFromPackage = false;
    /**
     * Time of the last onResume, in milliseconds, used by checkFastClick.
     */
    protected long lastResumeTime = 0;

    /**
     * Default reaction to the exit broadcast: finish, unless the activity is already finishing.
     */
    protected void onAppExit(Intent intent) {
    	if (!isFinishing())
    		finish();
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any content view is set, so subclasses have to call
		// super.onCreate before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		{
			IntentFilter filter = new IntentFilter();
			filter.addAction(INTENT_ACTION_EXIT_APP);
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			registerReceiver(mExitAppReceiver, filter);
		}

		mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		parseBaseIntent();
		
		// A scene of 0 from the intent is stored as is; any other value, including the default, is
		// replaced by this page's own id.
		long scene = getIntent().getLongExtra(PARAMS_PRE_ACTIVITY_TAG_NAME, STConst.ST_PAGE_ORIGINAL);
		if (scene == 0) {
			STGlobal.setSourceScene(scene);
		} else {
			STGlobal.setSourceScene(this.getActivityPageId());
		}

		// When isRunDelayTask is false, runs XApp's delay task runner on a worker thread; this
		// code does not set the flag itself.
		if (!XApp.isRunDelayTask()) {
			TemporaryThreadManager.get().start(new Runnable() {
				
				@Override
				public void run() {
					XApp.getDelayTaskRunner().run();
				}
			});

		}

		buildPreActivityPageId();
		
		// Browser pages skip automatic exposure; the other pages report when
		// activityNeedAutoExposure holds.
		if (!(this instanceof BrowserActivity)) {
			if (activityNeedAutoExposure()) {
				activityExposureReport();
			}
		}
	}
	
	private void parseBaseIntent() {
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			isFromPush = bundle.getBoolean("c");
			fromPackage = bundle.getString("hostpname");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Listeners are removed on pause and re-added on resume, so only a resumed activity reacts
		// to events 10123 and 10260.
		XApp.self().getEventController()
				.removeUIEventListener(10123, loginRepeatEventListener);
		XApp.self().getEventController()
				.removeUIEventListener(10260, loginRepeatEventListener);
		// If another BaseActivity resumes within 100 ms, its onResume removes this message and the
		// background check is skipped.
		mMainHandler.sendEmptyMessageDelayed(CHECK_APP_GO_BACKGROUND, 100);
		
		// Dismisses the dialog registered through setDialog so it is not left showing while
		// paused.
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		XApp.self().getEventController()
				.addUIEventListener(10123, loginRepeatEventListener);
		XApp.self().getEventController()
				.addUIEventListener(10260, loginRepeatEventListener);
		mMainHandler.removeMessages(CHECK_APP_GO_BACKGROUND);
		setFront();
		//修改前台界面
		XApp.setCurActivity(this);
		
		// Only for MainActivity with a logged-in user, and only on the first such resume: shows a
		// popup through forward2PopupActivity, with 16 passed as is, when a new credit
		// notification exists and available credit is above zero.
		if (LoginEngine.getInstance().isLogin()
				&& (this instanceof MainActivity)) {
			if (mFirstOnResume) {
				NotificationItem item = NotificationEngine.getInstance()
						.getNewCreditNotification();
				if (item != null && UserEngine.getInstance().getUserInfo().credit_avali > 0) {
					MaskItem popupItem = item.toPopupItem();
					IntentUtils.forward2PopupActivity(this,
							16, popupItem);
				}
			}
			
			// Cleared even when no popup was shown, so later resumes skip the check.
			mFirstOnResume = false;
		}
		
		lastResumeTime = System.currentTimeMillis();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Start-up type is 3 when opened from a push, 2 when launched by another package and 1
		// otherwise. Push wins if both are set, and statisticStartUp throttles the report.
		if (isFromPush) {
			statisticStartUp(String.valueOf(3L));
		} else if (!TextUtils.isEmpty(fromPackage)) {
			statisticStartUp(String.valueOf(2L));
		} else {
			statisticStartUp(String.valueOf(1L));
		}
	}

	protected void setFront() {
		XApp.self().setAppFront(true, 0);
	}

	/**
	 * Dismissing here fires the dismiss listener set in loginRepeatEventListener, which also
	 * forwards to the splash screen. The field is cleared in both branches.
	 */
	@Override
	protected void onStop() {
		/**
		 * 关闭重新登录对话框
		 */
		if (retryLoginDialog != null && retryLoginDialog.isShowing()) {
			retryLoginDialog.dismiss();
			retryLoginDialog = null;
		} else {
			retryLoginDialog = null;
		}
		
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(mExitAppReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For pages that are not tab pages and were opened from another package or from a push,
		// the back key calls the overridden finish() and is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			int activityType = getActivityType();
			if (activityType == ACTIVITY_TAB) {
				return false;
			}
			else {
				if (!TextUtils.isEmpty(fromPackage) || isFromPush) {
					finish();
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * When fromPackage is set and GET_TASKS is granted, scans up to 10 recent tasks, excluded ones
	 * included, for a base intent whose component belongs to that package. It relaunches that task
	 * with FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY and ignores any start exception.
	 */
	public void finish() {
		if (!TextUtils.isEmpty(fromPackage)) {
			Context context = XApp.self();
			int ret = context
					.checkCallingOrSelfPermission(android.Manifest.permission.GET_TASKS);
			if (ret == PackageManager.PERMISSION_GRANTED) {
				ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
				List<ActivityManager.RecentTaskInfo> tasks = am.getRecentTasks(10,
						ActivityManager.RECENT_WITH_EXCLUDED);
				if (null != tasks) {
					for (ActivityManager.RecentTaskInfo taskInfo : tasks) {
						Intent tmpIntent = taskInfo.baseIntent;
						if (tmpIntent != null) {
							ComponentName cp = tmpIntent.getComponent();
							if (cp.getPackageName().equals(fromPackage)) {
								Intent restartTaskIntent = null;
								if (null == restartTaskIntent) {
									restartTaskIntent = new Intent(
											tmpIntent);
								}

								if (null != restartTaskIntent) {
									restartTaskIntent
											.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
									try {
										startActivity(restartTaskIntent);
									} catch (ActivityNotFoundException n) {

									} catch (Exception e) {

									}
								}
								// Only the first matching task is relaunched.
								break;
							}
						}
					}
				}
			}
		}

		// A push-opened page relaunches the app's own package when there is no tab activity or the
		// app is not in front.
		if (isFromPush) {
			if (XApp.getTabActivity() == null
					|| (XApp.getTabActivity() != null && !XApp.self()
							.isAppFront())) {
				CommonUtil.lanuchApp(XApp.self().getPackageName(), null);
			}
		}

		super.finish();
	}

	/**
	 * 当前Activity的页面类型
	 */
	public int getActivityType() {
		// Subclasses return ACTIVITY_TAB to change back-key handling.
		return ACTIVITY_OTHER;
	}
	
	public long getActivityPageId() {
		// Page id used for the source scene and exposure reporting; subclasses override it.
		return STConst.ST_PAGE_ORIGINAL;
	}
	
	/**
	 * 作用：当前Activity来源于哪个前页面
	 */
	public long getActivityPrePageId() {
		return prePageId;
	}

	/**
	 * Takes an int and widens it into the long field.
	 */
	public void setActivityPrePageId(int id) {
		prePageId = id;
	}
	
	protected void buildPreActivityPageId() {
		Intent intent = getIntent();
		prePageId = intent.getLongExtra(PARAMS_PRE_ACTIVITY_TAG_NAME, STConst.ST_PAGE_ORIGINAL);
	}

	/**
	 * Example: a page id of 10001 is reported automatically, 10000 is not.
	 */
	public boolean activityNeedAutoExposure() {
		return (getActivityPageId() > 10000);
	}
	
	public String acticityExposureExtraData() {
		return "";
	}
	
	public String acticityExposureCfr() {
		return "";
	}
	
	public String getSearchTitleText() {
		return "";
	}
	
	public void activityExposureReport() {
		StatisticManager.pageExposure(getActivityPageId());
	}

	/**
	 * Sets the message to login_repeat for event 10123 or system_error for 10260. The positive
	 * button only dismisses the dialog, and the dismiss listener then forwards to the splash
	 * screen, so any way of closing the dialog ends there.
	 */
	private UIEventListener loginRepeatEventListener = new UIEventListener() {
		
		@Override
		public void handleUIEvent(final Message msg) {
			String sMessage = "";
			
			XLog.d("handleUIEvent " + msg.what);
			
			switch (msg.what) {

			case 10123: {
				sMessage = getResources().getString(R.string.login_repeat);
				break;
			}
				
			case 10260: {
				sMessage = getResources().getString(R.string.system_error);
				break;
			}
			}

			// Builds a new dialog for each event and overwrites retryLoginDialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
			retryLoginDialog = builder
					.setTitle(getResources().getString(R.string.hint))
					.setMessage(sMessage)
					.setPositiveButton(getResources()
							.getString(R.string.login_retry), 
							new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									retryLoginDialog.dismiss();
								}
							}).create();
			
			retryLoginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					killAllActivityAndForwardToSplash(BaseActivity.this);
				}
			});
			
			retryLoginDialog.show();
		}
	};

	/**
	 * 检查距离上次onResume的间隔，防止快速点击
	 * 
	 * @return 过快返回true，否则false
	 */
	public boolean checkFastClick() {
		// Example: a click 50 ms after resume counts as fast and returns true; one at 80 ms or
		// later returns false.
		if (System.currentTimeMillis() - lastResumeTime < 80) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 15 minutes in milliseconds: 15 * 60 * 1000 = 900000.
	 */
	public static final int START_UP_ST_GAP = 15 * 60 * 1000;

	/**
	 * Reports at most once per gap: if the last upload was at time T, calls before T + 900000 ms
	 * are skipped. A missing setting reads as 0, so the first call always reports.
	 */
	private void statisticStartUp(String type) {

		long now = System.currentTimeMillis();
		long last = Settings.get().getLong("last_startup_upload", 0);

		if (now - last > START_UP_ST_GAP) {
            XLog.d("statisticStartUp");
			StatisticManager.statisticStartUp(type);
			Settings.get().set("last_startup_upload",
					System.currentTimeMillis());
		}
	}

	/**
	 * Menu entry keyed by a string resource id. equals compares only menuTextId, so two items with
	 * the same text but different icons are equal.
	 */
	class LocalMenuItem {

		int menuTextId;
		int menuIconId;

		public LocalMenuItem(int menuTextId, int menuIconId) {

			this.menuTextId = menuTextId;
			this.menuIconId = menuIconId;
		}

		public int getMenuTextId() {
			return menuTextId;
		}

		public void setMenuTextId(int menuTextId) {
			this.menuTextId = menuTextId;
		}

		public int getMenuIconId() {
			return menuIconId;
		}

		public void setMenuIconId(int menuIconId) {
			this.menuIconId = menuIconId;
		}

		@Override
		public boolean equals(Object o) {
			boolean isEqual = false;
			if (o != null) {
				LocalMenuItem target = (LocalMenuItem) o;
				if (target.menuTextId == this.menuTextId) {
					isEqual = true;
				}
			}

			return isEqual;
		}

	}

	/**
	 * Adds one placeholder item so the menu is not empty and onMenuOpened gets called.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("menu");
		return true;
	}

	/**
	 * Builds three fixed entries (feedback, settings, exit) and a new layout and PopupWindow on
	 * every call. It returns false so the system menu itself does not open.
	 */
	public boolean onMenuOpened(int featureId, Menu menu) {
		mListMenuItem.clear();
		// 依次将每项空间入队
		// 反馈
		mListMenuItem.add(new LocalMenuItem(R.string.menu_feedBack,
				R.drawable.icon_feedback));
		// 设置
		mListMenuItem.add(new LocalMenuItem(R.string.menu_setting,
				R.drawable.icon_setting));
		// 退出
		mListMenuItem.add(new LocalMenuItem(R.string.menu_exit,
				R.drawable.icon_shutdown));

		mMenuView = (LinearLayout) mInflater.inflate(R.layout.layout_menu,
				null);
		if (mMenuView != null) {
			// new popwin
			mPopWin = new PopupWindow(mMenuView,
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			mPopWin.setOutsideTouchable(true);
			// 设置半透明
			ColorDrawable bgColor = new ColorDrawable(getResources().getColor(
					R.color.translucent));
			mPopWin.setBackgroundDrawable(bgColor);
			mMenuItemClickListener = new OnMenuItemClickListener();
			// Fills positions 0 to size - 1, which is 0 to 2 for the three items.
			putMenuItem2Menu(mMenuView, 0, mListMenuItem.size() - 1, 1);
		}

		// mPopWin was just created above whenever mMenuView is non-null, so it is not yet showing
		// and the show branch is taken.
		if (mPopWin != null && mMenuView != null) {
			if (mPopWin.isShowing()) {
				mPopWin.dismiss();
			} else {
				mMenuView.setFocusable(true);
				mMenuView.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						// The menu or back key dismisses the popup; returning false lets the key
						// keep propagating.
						if ((keyCode == KeyEvent.KEYCODE_MENU && mPopWin != null && mPopWin
								.isShowing())
								|| (keyCode == KeyEvent.KEYCODE_BACK
										&& mPopWin != null && mPopWin
											.isShowing())) {
							mPopWin.dismiss();
						}
						return false;
					}
				});

				mMenuView.setFocusableInTouchMode(true);
				mPopWin.showAtLocation(mMenuView, Gravity.BOTTOM, 0, 0);
				// A focus change made after showing takes effect through the update call that
				// follows.
				mPopWin.setFocusable(true);
				
				mPopWin.update();
			}
		}

		return false;
	}

	private void putMenuItem2Menu(LinearLayout menu, int iStartPos,
			int iEndPos, int iNumColumns) {

		LinearLayout parent = null;
		LinearLayout.LayoutParams params = null;
		TypedArray iconsIds = getResources().obtainTypedArray(
				R.array.menu_item_bgs);

		for (; iStartPos <= iEndPos; iStartPos++) {
			LocalMenuItem item = mListMenuItem.get(iStartPos);
			int textId = item.getMenuTextId();
			// 创建菜单项对应的View
			parent = (LinearLayout) mInflater.inflate(R.layout.item_menu, null);
			ImageView icon = (ImageView) parent.findViewById(R.id.menu_icon);
			TextView text = (TextView) parent.findViewById(R.id.menu_text);

			// The icon comes from menu_item_bgs at the item's list index, with 0 used when that
			// entry has no resource.
			icon.setBackgroundResource(iconsIds.getResourceId(iStartPos, 0));
			text.setText(textId);
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
					1.0F);
			parent.setLayoutParams(params);
			// The view id equals the string resource id, so handleMenuEvent can match
			// R.string.menu_exit.
			parent.setId(item.getMenuTextId());

			// 最后一项隐藏分割线
			if (iStartPos == iEndPos) {
				parent.findViewById(R.id.menu_line).setVisibility(View.GONE);
			} else {
				parent.findViewById(R.id.menu_line).setVisibility(View.VISIBLE);
			}

			menu.addView(parent);
			// Looked up through mMenuView, which is the same layout that onMenuOpened passes in as
			// menu.
			mMenuView.findViewById(item.getMenuTextId()).setOnClickListener(
					mMenuItemClickListener);
		}

		// The loop has advanced iStartPos to iEndPos + 1, so for three items this gives 2 - 3 + 1
		// = 0. A weight sum of zero or less makes LinearLayout use the sum of its children's
		// weights.
		menu.setWeightSum(iEndPos - iStartPos + 1);
		// A TypedArray must be recycled once its values have been read.
		iconsIds.recycle();
	}

	/**
	 * Dismisses the popup first. Only the exit item is handled here, by finishing this activity
	 * and then calling XApp.exit; subclasses can override this for the other items.
	 */
	protected void handleMenuEvent(View item) {

		if (mPopWin != null && mPopWin.isShowing()) {
			mPopWin.dismiss();
		}

		switch (item.getId()) {
		// 退出
		case R.string.menu_exit:
			finish();
			XApp.self().exit();
			break;
		}
	}

	/**
	 * 检查是否退到后台
	 */
	protected static void checkAppIsGoBackground() {
		Context context = XApp.self();
		int ret = context.checkCallingOrSelfPermission(android.Manifest.permission.GET_TASKS);
		
		if (ret == PackageManager.PERMISSION_GRANTED) {
			ActivityManager am = (ActivityManager) XApp.self().getApplicationContext().getSystemService(ACTIVITY_SERVICE);
			
			List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
			if (null != taskInfo && !taskInfo.isEmpty()) {
				ComponentName componentName = taskInfo.get(0).topActivity;
				if (!componentName.getPackageName().equals(
						XApp.self().getPackageName())) {
					XApp.self().setAppFront(false, 0);
				} else {
					XApp.self().setAppFront(true, 0);
				}
			}
		}
	}
	
	/**
	 * Only non-null dialogs replace the stored one; onPause dismisses it.
	 */
	private Dialog mDialog;
	public void setDialog(Dialog dialog) {
		if (dialog != null) {
			this.mDialog = dialog;
		}
	}

	
	/**
	 * Request codes 1 to 6 each map to a pair of XApp events, one for granted and one for denied,
	 * decided by the first result only. For example, code 3 sends 10508 when granted and 10509
	 * when denied. Empty results and other codes send nothing.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (grantResults == null || grantResults.length == 0) {
			return;
		}
		switch (requestCode) {
		case 1:
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				XApp.sendEvent(10500);
			}else {
				XApp.sendEvent(10501);
			}
			break;
		case 2:
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				XApp.sendEvent(10504);
			}else {
				XApp.sendEvent(10505);
			}
			break;
		case 3:
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				XApp.sendEvent(10508);
			}else {
				XApp.sendEvent(10509);
			}
			break;
		case 4:
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				XApp.sendEvent(10512);
			}else {
				XApp.sendEvent(10513);
			}
			break;
		case 5:
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				XApp.sendEvent(10516);
			}else {
				XApp.sendEvent(10517);
			}
			break;
		case 6:
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				XApp.sendEvent(10520);
			}else {
				XApp.sendEvent(10521);
			}
			break;
		}
	}
}
