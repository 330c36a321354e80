package com.cytavio.app.component.scroll;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.cytavio.x2.R;

/**
 * <b>功能描述：</b>可拉动的滚动容器基类<br>
 * A LinearLayout holding one scrollable content view. Scrolling the container itself (not the
 * content) by a negative value reveals what sits before the content, a positive value what sits
 * after it.
 */
public abstract class XScrollViewBase<T extends View> extends LinearLayout {

    public static enum ScrollMode {
        NONE, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public static enum ScrollDirection {
        SCROLL_DIRECTION_VERTICAL, SCROLL_DIRECTION_HORIZONTAL
    }

    public static enum ScrollState {
        ScrollState_FromStart, ScrollState_FromEnd
    }

    /**
     * Length of a smoothScrollTo in ms.
     */
    private static final int SMOOTH_SCROLL_DURATION = 200;

    protected T mScrollContentView;
    protected ScrollMode mScrollMode;
    protected ScrollDirection mScrollDirection;
    protected ScrollState mCurScrollState;
    protected boolean mIsBeingDragged;

    private SmoothScrollRunnable mSmoothScrollRunnable;

    public XScrollViewBase(Context context, ScrollDirection scrollDirection, ScrollMode scrollMode) {
        super(context);
        mScrollDirection = scrollDirection;
        mScrollMode = scrollMode;
        init(context);
    }

    /**
     * The XScrollView attrs give mode and direction; their enum values follow the order of the
     * Java enums. The defaults are PULL_FROM_START and vertical.
     */
    public XScrollViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XScrollView);
        mScrollMode = ScrollMode.values()[a.getInt(R.styleable.XScrollView_ScrollMode, ScrollMode.PULL_FROM_START.ordinal())];
        mScrollDirection = ScrollDirection.values()[a.getInt(R.styleable.XScrollView_ScrollDirection, ScrollDirection.SCROLL_DIRECTION_VERTICAL.ordinal())];
        a.recycle();
        init(context);
    }

    /**
     * Mode and direction are set before createScrollContentView runs, so subclasses can read them
     * there.
     */
    private void init(Context context) {
        setOrientation(mScrollDirection == ScrollDirection.SCROLL_DIRECTION_HORIZONTAL ? HORIZONTAL : VERTICAL);
        mScrollContentView = createScrollContentView(context);
        addView(mScrollContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));
    }

    protected abstract T createScrollContentView(Context context);

    protected abstract boolean isReadyForScrollStart();

    protected abstract boolean isReadyForScrollEnd();

    /**
     * Scrolls the container; negative values show the start side.
     */
    protected void contentViewScrollTo(int value) {
        if (mScrollDirection == ScrollDirection.SCROLL_DIRECTION_HORIZONTAL) {
            scrollTo(value, 0);
        } else {
            scrollTo(0, value);
        }
    }

    private int getContentViewScrollValue() {
        return mScrollDirection == ScrollDirection.SCROLL_DIRECTION_HORIZONTAL ? getScrollX() : getScrollY();
    }

    protected void smoothScrollTo(int value) {
        smoothScrollTo(value, null);
    }

    /**
     * Animates the container scroll to value; a running animation is stopped first and does not
     * report. Already at value, the listener is told at once.
     */
    protected void smoothScrollTo(int value, ISmoothScrollRunnableListener listener) {
        if (mSmoothScrollRunnable != null) {
            mSmoothScrollRunnable.stop();
            mSmoothScrollRunnable = null;
        }
        int oldValue = getContentViewScrollValue();
        if (oldValue == value) {
            if (listener != null) {
                listener.onSmoothScrollFinished();
            }
            return;
        }
        mSmoothScrollRunnable = new SmoothScrollRunnable(oldValue, value, listener);
        post(mSmoothScrollRunnable);
    }

    private final class SmoothScrollRunnable implements Runnable {
        private final Interpolator mInterpolator = new DecelerateInterpolator();
        private final int mFrom;
        private final int mTo;
        private final ISmoothScrollRunnableListener mListener;
        private boolean mRunning = true;
        private long mStartTime = -1;

        SmoothScrollRunnable(int from, int to, ISmoothScrollRunnableListener listener) {
            mFrom = from;
            mTo = to;
            mListener = listener;
        }

        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            if (mStartTime == -1) {
                mStartTime = SystemClock.uptimeMillis();
            }
            float fraction = Math.min(1f, (SystemClock.uptimeMillis() - mStartTime) / (float) SMOOTH_SCROLL_DURATION);
            contentViewScrollTo(mFrom + Math.round((mTo - mFrom) * mInterpolator.getInterpolation(fraction)));
            if (fraction < 1f) {
                postDelayed(this, 16);
            } else {
                mSmoothScrollRunnable = null;
                if (mListener != null) {
                    mListener.onSmoothScrollFinished();
                }
            }
        }

        void stop() {
            mRunning = false;
            removeCallbacks(this);
        }
    }
}
