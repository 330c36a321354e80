package com.cytavio.app.component.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * <b>功能描述：</b>下拉刷新/上拉加载基类<br>
 * Adds loading layouts before and after the content. They are sized to the maximum pull and kept
 * off screen by negative padding; a pull scrolls the container to reveal them, and releasing past
 * the layout's content size starts a refresh.
 */
public abstract class XRefreshScrollViewBase<T extends View> extends XScrollViewBase<T> {

    public static enum RefreshState {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, REFRESH_LOAD_FINISH
    }

    /**
     * The finger moves twice as far as the content.
     */
    private static final float FRICTION = 2.0f;

    protected XLoadingLayoutBase mHeaderLayout;
    protected XLoadingLayoutBase mFooterLayout;
    protected IXRefreshListViewListener mRefreshListViewListener;
    /**
     * While true, contentViewScrollTo shows the header for negative values, the footer for positive
     * ones, and hides both at 0.
     */
    protected boolean mLayoutVisibilityChangesEnabled = true;

    private RefreshState mRefreshState = RefreshState.RESET;
    private int mTouchSlop;
    private float mInitialMotion;
    private float mLastMotion;
    private float mLastOtherMotion;
    private int mMaxPullScroll;

    public XRefreshScrollViewBase(Context context, ScrollDirection scrollDirection, ScrollMode scrollMode) {
        super(context, scrollDirection, scrollMode);
        initLoadingLayouts(context);
    }

    public XRefreshScrollViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLoadingLayouts(context);
    }

    /**
     * The layouts exist before updateUIFroMode runs, as subclass overrides expect.
     */
    private void initLoadingLayouts(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (mScrollMode == ScrollMode.PULL_FROM_START || mScrollMode == ScrollMode.BOTH) {
            mHeaderLayout = createLoadingLayout(context, ScrollMode.PULL_FROM_START);
        }
        if (mScrollMode == ScrollMode.PULL_FROM_END || mScrollMode == ScrollMode.BOTH) {
            mFooterLayout = createLoadingLayout(context, ScrollMode.PULL_FROM_END);
        }
        updateUIFroMode();
    }

    public void setRefreshListViewListener(IXRefreshListViewListener listener) {
        mRefreshListViewListener = listener;
    }

    protected XLoadingLayoutBase createLoadingLayout(Context context, ScrollMode scrollMode) {
        return new RefreshListLoading(context, mScrollDirection, scrollMode);
    }

    /**
     * Puts the header first and the footer last, then sizes them.
     */
    protected void updateUIFroMode() {
        if (mHeaderLayout != null) {
            if (mHeaderLayout.getParent() == this) {
                removeView(mHeaderLayout);
            }
            addViewInternal(mHeaderLayout, 0, getLoadingLayoutLayoutParams());
        }
        if (mFooterLayout != null) {
            if (mFooterLayout.getParent() == this) {
                removeView(mFooterLayout);
            }
            addViewInternal(mFooterLayout, -1, getLoadingLayoutLayoutParams());
        }
        refreshLoadingLayoutSize();
    }

    protected final void addViewInternal(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
    }

    protected LinearLayout.LayoutParams getLoadingLayoutLayoutParams() {
        if (mScrollDirection == ScrollDirection.SCROLL_DIRECTION_HORIZONTAL) {
            return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Attached layouts get half the view's size, and the same negative padding hides them at
     * scroll 0. Before the first layout the size is 0.
     */
    protected void refreshLoadingLayoutSize() {
        boolean horizontal = mScrollDirection == ScrollDirection.SCROLL_DIRECTION_HORIZONTAL;
        mMaxPullScroll = Math.round((horizontal ? getWidth() : getHeight()) / FRICTION);
        int start = 0;
        int end = 0;
        if (isAttached(mHeaderLayout)) {
            setLoadingLayoutSize(mHeaderLayout, horizontal);
            start = -mMaxPullScroll;
        }
        if (isAttached(mFooterLayout)) {
            setLoadingLayoutSize(mFooterLayout, horizontal);
            end = -mMaxPullScroll;
        }
        if (horizontal) {
            setPadding(start, getPaddingTop(), end, getPaddingBottom());
        } else {
            setPadding(getPaddingLeft(), start, getPaddingRight(), end);
        }
    }

    private void setLoadingLayoutSize(XLoadingLayoutBase layout, boolean horizontal) {
        if (horizontal) {
            layout.setWidth(mMaxPullScroll);
        } else {
            layout.setHeight(mMaxPullScroll);
        }
    }

    private boolean isAttached(XLoadingLayoutBase layout) {
        return layout != null && layout.getParent() == this;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refreshLoadingLayoutSize();
        // The new sizes only apply at the next layout pass.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    @Override
    protected void contentViewScrollTo(int value) {
        if (mLayoutVisibilityChangesEnabled) {
            setLayoutVisible(mHeaderLayout, value < 0);
            setLayoutVisible(mFooterLayout, value > 0);
        }
        super.contentViewScrollTo(value);
    }

    private void setLayoutVisible(XLoadingLayoutBase layout, boolean visible) {
        if (layout != null) {
            layout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Ends a refresh: REFRESHING becomes RESET when there is more to load, else
     * REFRESH_LOAD_FINISH. Other states are left alone.
     */
    public void onRefreshComplete(boolean hasNext) {
        if (mRefreshState == RefreshState.REFRESHING) {
            setState(hasNext ? RefreshState.RESET : RefreshState.REFRESH_LOAD_FINISH);
        }
    }

    protected void onReset() {
        mIsBeingDragged = false;
        mLayoutVisibilityChangesEnabled = true;
        if (mHeaderLayout != null) {
            mHeaderLayout.reset();
        }
        if (mFooterLayout != null) {
            mFooterLayout.reset();
        }
        smoothScrollTo(0);
    }

    /**
     * Scrolls to show the whole loading content, then asks the listener to refresh.
     */
    protected void onRefreshing() {
        XLoadingLayoutBase layout = getCurrentLoadingLayout();
        int value = 0;
        if (layout != null) {
            layout.refreshing();
            value = mCurScrollState == ScrollState.ScrollState_FromEnd ? layout.getContentSize() : -layout.getContentSize();
        }
        smoothScrollTo(value, new ISmoothScrollRunnableListener() {
            @Override
            public void onSmoothScrollFinished() {
                if (mRefreshListViewListener != null) {
                    mRefreshListViewListener.onTXRefreshListViewRefresh(mCurScrollState);
                }
            }
        });
    }

    /**
     * Shows the "all loaded" text, then scrolls back like onReset.
     */
    protected void onLoadFinish() {
        mIsBeingDragged = false;
        mLayoutVisibilityChangesEnabled = true;
        XLoadingLayoutBase layout = getCurrentLoadingLayout();
        if (layout != null) {
            layout.loadFinish();
        }
        smoothScrollTo(0);
    }

    private XLoadingLayoutBase getCurrentLoadingLayout() {
        return mCurScrollState == ScrollState.ScrollState_FromEnd ? mFooterLayout : mHeaderLayout;
    }

    private void setState(RefreshState state) {
        mRefreshState = state;
        switch (state) {
            case RESET:
                onReset();
                break;
            case PULL_TO_REFRESH:
                getCurrentLoadingLayout().pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                getCurrentLoadingLayout().releaseToRefresh();
                break;
            case REFRESHING:
                onRefreshing();
                break;
            case REFRESH_LOAD_FINISH:
                onLoadFinish();
                break;
            default:
                break;
        }
    }

    /**
     * A pull may start from a side whose mode is on, whose layout is attached and whose content
     * edge is reached; never while refreshing.
     */
    private boolean canPullFromStart() {
        return mRefreshState != RefreshState.REFRESHING && isAttached(mHeaderLayout) && isReadyForScrollStart();
    }

    private boolean canPullFromEnd() {
        return mRefreshState != RefreshState.REFRESHING && isAttached(mFooterLayout) && isReadyForScrollEnd();
    }

    private float getMotion(MotionEvent ev) {
        return mScrollDirection == ScrollDirection.SCROLL_DIRECTION_HORIZONTAL ? ev.getX() : ev.getY();
    }

    private float getOtherMotion(MotionEvent ev) {
        return mScrollDirection == ScrollDirection.SCROLL_DIRECTION_HORIZONTAL ? ev.getY() : ev.getX();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mScrollMode == ScrollMode.NONE) {
            return false;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            mInitialMotion = mLastMotion = getMotion(ev);
            mLastOtherMotion = getOtherMotion(ev);
            mIsBeingDragged = false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            float motion = getMotion(ev);
            float diff = motion - mLastMotion;
            float otherDiff = getOtherMotion(ev) - mLastOtherMotion;
            if (Math.abs(diff) > mTouchSlop && Math.abs(diff) > Math.abs(otherDiff)) {
                if (diff > 0 && canPullFromStart()) {
                    mCurScrollState = ScrollState.ScrollState_FromStart;
                    mIsBeingDragged = true;
                } else if (diff < 0 && canPullFromEnd()) {
                    mCurScrollState = ScrollState.ScrollState_FromEnd;
                    mIsBeingDragged = true;
                }
                if (mIsBeingDragged) {
                    mInitialMotion = mLastMotion = motion;
                }
            }
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mScrollMode == ScrollMode.NONE) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotion = mLastMotion = getMotion(ev);
                mLastOtherMotion = getOtherMotion(ev);
                return canPullFromStart() || canPullFromEnd();
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    mLastMotion = getMotion(ev);
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (mRefreshState == RefreshState.RELEASE_TO_REFRESH) {
                        setState(RefreshState.REFRESHING);
                    } else {
                        setState(RefreshState.RESET);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Scrolls by half the finger's travel, at most the maximum pull, and moves between
     * PULL_TO_REFRESH and RELEASE_TO_REFRESH at the layout's content size.
     */
    private void pullEvent() {
        int value;
        if (mCurScrollState == ScrollState.ScrollState_FromEnd) {
            value = Math.round(Math.max(mInitialMotion - mLastMotion, 0) / FRICTION);
            value = Math.min(value, mMaxPullScroll);
        } else {
            value = Math.round(Math.min(mInitialMotion - mLastMotion, 0) / FRICTION);
            value = Math.max(value, -mMaxPullScroll);
        }
        contentViewScrollTo(value);
        XLoadingLayoutBase layout = getCurrentLoadingLayout();
        if (value == 0 || layout == null) {
            return;
        }
        int distance = Math.abs(value);
        layout.onPull(distance);
        if (distance < layout.getContentSize()) {
            if (mRefreshState != RefreshState.PULL_TO_REFRESH) {
                setState(RefreshState.PULL_TO_REFRESH);
            }
        } else if (mRefreshState != RefreshState.RELEASE_TO_REFRESH) {
            setState(RefreshState.RELEASE_TO_REFRESH);
        }
    }
}
