/*
 * Launch screen that shows one of three displays. On first launch it shows a swipeable four-page
 * guide. If the starting intent carries a forward page of 0 or more, it shows a fixed image that
 * opens MainActivity on tap. Otherwise it shows a cached or bundled image that opens MainActivity
 * after three seconds. If an activity is already current, it starts that activity's class and
 * finishes without setting anything up. TAB_ID picks the page id reported to statistics, and that
 * id decides in onStop whether the next onStart jumps straight to MainActivity.
 */
package com.cytavio.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cytavio.app.Settings;
import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.adapter.SplashAdapter;
import com.cytavio.app.component.ViewPagerWithDot;
import com.cytavio.app.engine.AppSettingEngine;
import com.cytavio.app.engine.SplashDownloadEngine;
import com.cytavio.app.event.UIEventListener;
import com.cytavio.app.st.STConst;
import com.cytavio.app.st.STGlobal;
import com.cytavio.app.st.StatisticManager;
import com.cytavio.app.utils.HandlerUtils;
import com.cytavio.app.utils.MD5;
import com.cytavio.data.struct.AppSetting;
import com.cytavio.data.struct.Splash;
import com.cytavio.data.struct.SplashDownloadRequest;
import com.cytavio.x2.R;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity implements UIEventListener {

	/**
	 * Intent extra read in initData; any value of 0 or more selects the tap-to-continue image in
	 * doSplash.
	 */
	public static final String KEY_FORWARD_PAGE = "key_forward_page";
	/**
	 * Index of the fourth and last guide page (getSplashs builds four, indices 0 to 3); selecting
	 * it hides the dot indicator.
	 */
	public static final int GUIDE_LAST_PAGE_ID = 3;
	public static final int SPLASH_PAGE_ID = 3;
	/**
	 * Milliseconds the default splash waits before moving on to MainActivity.
	 */
	private final int DEFAULT_SPLASH_TIME = 3000;

	/**
	 * Set in onStop only when the page id is 1040100000000L, so that onStart after a return
	 * forwards to MainActivity instead of showing the splash again.
	 */
	private boolean currentSplashPaused = false;
	private SplashScreenReceiver splashScreenReceiver = null;
	/**
	 * -1 means no forward page was requested.
	 */
	private int forwardPageId = -1;

	private ImageView splashView;

	// for app guide
	private ViewPagerWithDot pager;
	private SplashAdapter mAdapter;
	/**
	 * Highest guide position reached so far, mapped to a page id by getActivityPageId; both image
	 * branches set it to 3.
	 */
	private int TAB_ID = 0;

	/**
	 * Set by initUrls and compared through its MD5 with the stored "splash_pic_name" in doSplash.
	 */
	private String loading_url;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 应用已在运行，直接回到当前界面
		if (XApp.getCurActivity() != null){
			Intent intent=new Intent();
			// On this path no listener, receiver, adapter or view is set up, so
			// splashScreenReceiver, mAdapter and splashView stay null for onDestroy.
			intent.setClass(SplashActivity.this, XApp.getCurActivity().getClass());
			startActivity(intent);
			finish();
		}
		else {
			// Window features must be requested before any content view is added, which doSplash
			// does later.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			// Event 10191 reaches handleUIEvent, which rereads loading_url.
			XApp.self().getEventController().addUIEventListener(10191, this);

			// initData must run before doSplash, because doSplash reads loading_url and
			// forwardPageId.
			initData();
			doSplash();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 如果上一次的启动页正处于暂停状态，请转换向 mainActivity
		if (currentSplashPaused) {
			forwardToMainActivity();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		XApp.self().onBootDone();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 1040100000000L is the id for TAB_ID 3, which both image branches set and the guide
		// reaches only on its last page.
		if (getActivityPageId() == 1040100000000L)
			currentSplashPaused = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		XApp.self().getEventController().removeUIEventListener(10191, this);

		if (splashScreenReceiver != null) {
			try {
				// The receiver was registered on the application context in initData, so it is
				// removed there too; any exception is swallowed.
				XApp.self().unregisterReceiver(splashScreenReceiver);
			} catch (Exception e) {

			}
		}

		if (mAdapter != null) {
			mAdapter.release();
		}

		if (splashView != null) {
			// Stops any image-loader task still bound to splashView.
			ImageLoader.getInstance().cancelDisplayTask(splashView);
		}
	}

	private void initData() {
		initUrls();
		STGlobal.setCaller(STGlobal.CALLER_LAUNCH);
		splashScreenReceiver = new SplashScreenReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		// Registered on the application context; each screen-off broadcast while the activity
		// lives calls forwardToMainActivity.
		XApp.self().registerReceiver(splashScreenReceiver, filter);
		forwardPageId = getIntent().getIntExtra(KEY_FORWARD_PAGE, -1);
	}

	private void initUrls() {
		AppSetting appSetting = AppSettingEngine.getInstance().getSetting();
		if (appSetting != null) {
			// With no setting, loading_url keeps its previous value (null at first), and doSplash
			// then shows the bundled image without downloading.
			loading_url = appSetting.loading_url;
		}
	}

	/**
	 * jump to main activity
	 */
	private void forwardToMainActivity() {
		long prePageId = STConst.ST_PAGE_ORIGINAL;
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("pre_tag", prePageId);
		startActivity(intent);
		// Finishing removes the splash from the back stack, so back from MainActivity does not
		// return here.
		finish();
	}

	public void activityExposureReport(long pageID) {
		StatisticManager.pageExposure(pageID);
	}

	/**
	 * show the welcome page according the priority
	 */
	private void doSplash() {
		// user guide has the highest priority
		if (XApp.self().bFirstLaunch()) {
			View mSplashLayout = getLayoutInflater().inflate(
					R.layout.splash_for_operation, null);

			// TAB_ID is still 0 here, so the first guide page reports 1010100000000L.
			activityExposureReport(getActivityPageId());

			pager = (ViewPagerWithDot) mSplashLayout.findViewById(R.id.splash_pages);
			mAdapter = new SplashAdapter(getSplashs(), this);
			pager.setAdapter(mAdapter);

			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) pager.getDotsLayoutParams();
			// Lifts the dot indicator by the dp_40 dimension above the bottom edge.
			lp.bottomMargin = (int) getResources().getDimension(R.dimen.dp_40);

			pager.setDotsLayoutParams(lp);
			pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int state) {
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
					// Reports only on reaching a page further than any seen, so swiping 0, 1, 0, 1
					// reports page 1 once.
					if (position > TAB_ID) {
						TAB_ID = position;
						activityExposureReport(getActivityPageId());
					}
					if (position == SplashActivity.GUIDE_LAST_PAGE_ID) {
						pager.hideDots();
					} else {
						pager.showDots();
					}
				}

			});

			setContentView(mSplashLayout);

		}
		// forward business page has the middle priority
		else if (forwardPageId >= 0) {
			// TAB_ID 3 makes both the exposure report and the onStop check use 1040100000000L.
			TAB_ID = 3;
			activityExposureReport(getActivityPageId());

			splashView = new ImageView(this);
			ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
			splashView.setScaleType(ImageView.ScaleType.FIT_XY);

			lp.width = ViewPager.LayoutParams.MATCH_PARENT;
			lp.height = ViewPager.LayoutParams.MATCH_PARENT;

			// Adds the image over the window content without a layout resource.
			addContentView(splashView, lp);
			// do the splash
			splashView.setImageResource(R.drawable.splash_four);
			splashView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					forwardToMainActivity();
					finish();
				}
			});
		} else {
			TAB_ID = 3;
			activityExposureReport(getActivityPageId());

			splashView = new ImageView(this);
			ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
			splashView.setScaleType(ImageView.ScaleType.FIT_XY);

			lp.width = ViewPager.LayoutParams.MATCH_PARENT;
			lp.height = ViewPager.LayoutParams.MATCH_PARENT;

			addContentView(splashView, lp);
			// do the splash
			String old_urlMD5 = Settings.get().getString("splash_pic_name",
					"");
			// The cached bitmap is used only when a name is stored, the URL is non-empty and its
			// MD5 equals that name; a changed loading_url gives another MD5 and takes the else
			// branch.
			if (!TextUtils.isEmpty(old_urlMD5)
					&& !TextUtils.isEmpty(loading_url)
					&& old_urlMD5.equals(MD5.toMD5(loading_url))) {
				Bitmap bmp = SplashDownloadEngine.getInstance().getBitmap();
				// If the engine returns no bitmap, the view stays empty for the whole delay.
				if (bmp != null) {
					splashView.setImageBitmap(bmp);
				}
			} else {
				splashView.setImageResource(R.drawable.splash);
				// download new pic
				if (!TextUtils.isEmpty(loading_url)) {
					// The download does not change this launch's image; splashView keeps the
					// bundled drawable.
					SplashDownloadRequest request = new SplashDownloadRequest(
							loading_url);
					SplashDownloadEngine.getInstance().downloadFile(request);
				}
			}

			// Skipped when the activity has already finished by another route, such as screen-off
			// or back.
			HandlerUtils.getMainHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!isFinishing()) {
						forwardToMainActivity();
					}
				}
			}, DEFAULT_SPLASH_TIME);
		}
	}

	public long getActivityPageId() {
		// Positions 0 to 3 map to 1010100000000L, 1020100000000L, 1030100000000L and
		// 1040100000000L; any other TAB_ID gives -1.
		return TAB_ID == 0 ? 1010100000000L :
				(TAB_ID == 1 ? 1020100000000L :
						(TAB_ID == 2 ? 1030100000000L :
								(TAB_ID == 3 ? 1040100000000L : -1)));
	}

	/**
	 * back key exits the app
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rs = false;
		// Back closes all base activities and this one and consumes the key; other keys return
		// false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (forwardPageId >= 0) {
				XApp.self().killAllBaseActivity();
				finish();
			} else {
				XApp.self().killAllBaseActivity();
				finish();
			}
			rs = true;
		}
		return rs;
	}

	public class SplashScreenReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A screen turning off during the splash sends the user straight to MainActivity.
			forwardToMainActivity();
		}
	}

	private List<Splash> getSplashs() {
		// Four guide pages in order; the last has index 3, which matches GUIDE_LAST_PAGE_ID.
		List<Splash> splashs = new ArrayList<Splash>();

		Splash splash = new Splash();
		splash.icon_res_id = R.drawable.splash_one;
		splashs.add(splash);

		Splash splash2 = new Splash();
		splash2.icon_res_id = R.drawable.splash_two;
		splashs.add(splash2);

		Splash splash3 = new Splash();
		splash3.icon_res_id = R.drawable.splash_three;
		splashs.add(splash3);

		Splash splash4 = new Splash();
		splash4.icon_res_id = R.drawable.splash_four;
		splashs.add(splash4);

		return splashs;
	}

	@Override
	public void handleUIEvent(Message msg) {
		XLog.d("login handleUIEvent:" + msg.what);
		// loading_url is read only by doSplash in onCreate, so a refresh here changes no image
		// already shown.
		switch (msg.what) {
			case 10191:
				initUrls();
				break;
			default:
				break;

		}
	}

}
