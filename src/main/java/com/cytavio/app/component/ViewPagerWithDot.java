/*
 * Wraps a ViewPager in a frame and, once an adapter is set, overlays a row of dot views at the
 * bottom with one dot per page and the current page's dot focused. With auto change on, a
 * single-thread scheduler advances the shared position every five seconds and sends a message to a
 * handler that moves the pager. The internal page listener keeps the dots and the position in
 * step, cancels the schedule when a page is selected and restarts it on the next scroll callback.
 * It also forwards each callback to the caller's listener. Detaching cancels the schedule, shuts
 * the executor down and clears the handler; reattaching builds a new executor.
 */
package com.cytavio.app.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cytavio.app.utils.ViewUtils;
import com.cytavio.x2.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ViewPagerWithDot extends FrameLayout {

	private ViewPager mViewPager;
	/**
	 * Written by the scheduler thread and by the page listener, and read by the handler to choose
	 * the page.
	 */
	private int mCurrentPagePosition;
	private PagerAdapter mAdapter;
	private LinearLayout mDotContainer;
	private ViewPager.OnPageChangeListener mOnPageChangeListener;
	private boolean isAutoChange = false;

	private ScheduledExecutorService scheduledExecutorService;
	private Handler handler;
	private View[] dots;
	
	private ScheduledFuture<?> future;
	private boolean mInternalListenerAdded;

	public ViewPagerWithDot(Context context) {
		super(context);
		initView();
	}

	public ViewPagerWithDot(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ViewPagerWithDot(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		mViewPager = new ViewPager(getContext());
		mViewPager.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		addView(mViewPager);
	}

	public void setAdapter(PagerAdapter adapter) {
		setAdapter(adapter, false);
	}

	/**
	 * Each call adds another dot container, so it should be called only once per
	 * view.
	 */
	public void setAdapter(PagerAdapter adapter, boolean ifAutoChange) {
		this.mAdapter = adapter;
		isAutoChange = ifAutoChange;
		if (mAdapter != null) {
			mDotContainer = new LinearLayout(getContext());
			mDotContainer.setOrientation(LinearLayout.HORIZONTAL);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
			lp.bottomMargin = (int) (getResources()
					.getDimension(R.dimen.dp_10));
			mDotContainer.setLayoutParams(lp);
			addView(mDotContainer, lp);
			mViewPager.setAdapter(mAdapter);

			// The dot count is fixed here, so later changes to the adapter's count add or remove
			// no dots.
			int dotCount = adapter.getCount();
			dots = new View[dotCount];
			for (int i = 0; i < dots.length; i++) {
				View dot = new View(getContext());
				LinearLayout.LayoutParams dotLp = new LinearLayout.LayoutParams(
						(int) (getResources().getDimension(R.dimen.dp_5)),
						(int) (getResources().getDimension(R.dimen.dp_5)));
				dotLp.setMargins((int) (getResources().getDimension(R.dimen.dp_5)),
						0,
						(int) (getResources().getDimension(R.dimen.dp_5)),
						0);
				dot.setLayoutParams(dotLp);
				// The first dot starts focused because a newly set pager starts on page 0.
				if (i == 0) {
					ViewUtils.setDarawable(dot, R.drawable.dot_focused);
				} else {
					ViewUtils.setDarawable(dot, R.drawable.dot_narmal);
				}

				mDotContainer.addView(dot);
				dots[i] = dot;
			}
			// Called with the stored listener so the internal listener is installed even if the
			// caller never sets one, while a listener set earlier is kept.
			setOnPageChangeListener(mOnPageChangeListener);

			// A Handler built with no arguments uses the looper of the calling thread, so when
			// setAdapter runs on the UI thread, setCurrentItem runs there too and not on the
			// scheduler thread.
			handler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					mViewPager.setCurrentItem(mCurrentPagePosition);
				}

			};
			if (isAutoChange) {
				scheduledExecutorService = Executors
						.newSingleThreadScheduledExecutor();
				// The first advance comes after 5 seconds, and each later one comes 5 seconds
				// after the previous run finishes.
				future = scheduledExecutorService.scheduleWithFixedDelay(
						new ViewPagerTask(), 5, 5, TimeUnit.SECONDS);
			}
		}
	}

	/**
	 * Marks only the dot at position as focused; a position outside the array leaves every dot
	 * normal.
	 */
	public void renderDots(int position) {
		for (int i = 0; i < dots.length; i++) {
			View dot = dots[i];
			if (i == position) {
				ViewUtils.setDarawable(dot, R.drawable.dot_focused);
			} else {
				ViewUtils.setDarawable(dot, R.drawable.dot_narmal);
			}
		}
	}

	public void setDotsLayoutParams(LayoutParams lp) {
		this.mDotContainer.setLayoutParams(lp);
	}

	public LayoutParams getDotsLayoutParams() {
		return (LayoutParams) this.mDotContainer
				.getLayoutParams();
	}

	public void hideDots() {
		this.mDotContainer.setVisibility(INVISIBLE);
	}

	public void showDots() {
		this.mDotContainer.setVisibility(VISIBLE);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
		mOnPageChangeListener = onPageChangeListener;
		// The internal listener is added only once; later calls only replace the caller's listener.
		if (mInternalListenerAdded) {
			return;
		}
		mInternalListenerAdded = true;
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				 // Any selection, by the user or by the timer, cancels the schedule; passing true
				 // may interrupt a task that is running.
				 if (future != null) {
				 future.cancel(true);
				 }
				if (mOnPageChangeListener != null) {
					mOnPageChangeListener.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// While scrolling, position is the leftmost page on screen, so the dots and the
				// stored position follow that page.
				renderDots(position);
				mCurrentPagePosition = position;

				// 手动切换后重新开始自动轮播
				if (future != null && future.isCancelled()
						&& !scheduledExecutorService.isShutdown()) {
					// A cancelled schedule is replaced at the next scroll callback, so auto change
					// starts again with a fresh five-second delay after each page change. The
					// shutdown check avoids scheduling on an executor that detachment has stopped,
					// which would reject the task.
					future = scheduledExecutorService.scheduleWithFixedDelay(
							new ViewPagerTask(), 5, 5, TimeUnit.SECONDS);
				}
				if (mOnPageChangeListener != null) {
					mOnPageChangeListener.onPageScrolled(position,
							positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (mOnPageChangeListener != null) {
					mOnPageChangeListener.onPageScrollStateChanged(state);
				}
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Rebuilds only when auto change is on and detachment shut down the earlier executor; the
		// first attach after setAdapter keeps the executor that setAdapter created.
		if (isAutoChange && scheduledExecutorService != null
				&& scheduledExecutorService.isShutdown()) {
			scheduledExecutorService = Executors
					.newSingleThreadScheduledExecutor();
			future = scheduledExecutorService.scheduleWithFixedDelay(
					new ViewPagerTask(), 5, 5, TimeUnit.SECONDS);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (future != null) {
			future.cancel(true);
		}
		if (scheduledExecutorService != null) {
			// After shutdownNow, isShutdown returns true, which is how onAttachedToWindow knows it
			// must create a new executor.
			scheduledExecutorService.shutdownNow();
		}
		if (handler != null) {
			// Removing queued messages keeps an advance that is already pending from moving the
			// pager after detachment.
			handler.removeCallbacksAndMessages(null);
		}
		super.onDetachedFromWindow();
	}

	private class ViewPagerTask implements Runnable {
		public void run() {
			if (mAdapter != null) {
				// Wraps to 0 after the last page: with 3 pages the position goes 0, 1, 2, 0.
				mCurrentPagePosition = (mCurrentPagePosition + 1)
						% mAdapter.getCount();
				// This runs on the scheduler thread, so the pager is changed only through the
				// handler.
				handler.obtainMessage().sendToTarget();
			}
		}
	}
}
