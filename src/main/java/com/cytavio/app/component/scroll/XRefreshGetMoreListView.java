/*
 * Wraps a ListView in the pull-to-refresh base so that pulling from the top refreshes and reaching
 * the bottom loads more. A pull hands the refreshing animation from the outer header layout to a
 * second loading view placed inside the list's own header, then scrolls the outer layout back.
 * Load-more is driven by this class acting as the list's scroll listener: onScroll records whether
 * the end is reached, and the next idle scroll state fires the listener and marks
 * mGetMoreRefreshState REFRESHING. Callers report results through onRefreshComplete, which moves
 * that state to RESET or REFRESH_LOAD_FINISH, and updateFootViewState mirrors the state on the
 * footer view.
 */
package com.cytavio.app.component.scroll;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cytavio.app.utils.HandlerUtils;

public class XRefreshGetMoreListView extends XRefreshScrollViewBase<ListView> implements AbsListView.OnScrollListener {
    /**
     * Footer added to the list itself; it shows the load-more state and is replaceable through
     * addFooterView.
     */
    protected XLoadingLayoutBase mFooterLoadingView;
    /**
     * Indicator inside the list header; it is GONE except while a pull-from-start refresh is
     * running.
     */
    protected XLoadingLayoutBase mHeaderLoadingView;
    protected RefreshState mGetMoreRefreshState;
    private String refreshTimeKey;
    /**
     * Whether the last rows are fully shown, recomputed on each onScroll and read when scrolling
     * goes idle.
     */
    private boolean end;
    /**
     * Last state from onScrollStateChanged; 0 is SCROLL_STATE_IDLE.
     */
    private int mScrollState;

    public XRefreshGetMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mGetMoreRefreshState = RefreshState.RESET;
        this.mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
        this.end = false;
    }

    public XRefreshGetMoreListView(Context context, ScrollMode scrollMode) {
        super(context, ScrollDirection.SCROLL_DIRECTION_VERTICAL, scrollMode);
        this.mGetMoreRefreshState = RefreshState.RESET;
        this.mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
        this.end = false;
    }

    /**
     * The header layout must be a RefreshListLoading, or the cast throws ClassCastException.
     */
    public void setRefreshTimeKey(String refTimeKey) {
        this.refreshTimeKey = refTimeKey;
        if (this.mHeaderLayout != null) {
            ((RefreshListLoading) this.mHeaderLayout).setRefreshTimeKey(refTimeKey);
        }
    }

    /**
     * The header layout is removed first if it is already a child, so re-adding it at index 0
     * never adds it twice. The footer layout is dropped because load-more uses the list footer
     * instead.
     */
    protected void updateUIFroMode() {
        LinearLayout.LayoutParams lParams = getLoadingLayoutLayoutParams();
        if (this.mHeaderLayout != null) {
            if (this.mHeaderLayout.getParent() == this) {
                removeView(this.mHeaderLayout);
            }
            addViewInternal(this.mHeaderLayout, 0, lParams);
        }
        this.mFooterLayout = null;
        refreshLoadingLayoutSize();
    }

    /**
     * Both the in-list view and the outer header show the result at once. The one-argument
     * completion runs 900 ms later on the main handler, which keeps the success or failure message
     * visible for that long.
     */
    public void onRefreshComplete(final boolean refreshSuc, final boolean isHaveNextPage, final String words) {
        if (this.mHeaderLoadingView != null) {
            if (refreshSuc) {
                this.mHeaderLoadingView.refreshSuc();
                this.mHeaderLayout.refreshSuc();
            } else {
                this.mHeaderLoadingView.refreshFail(words);
                this.mHeaderLayout.refreshFail(words);
            }
        }
        this.mHeaderLayout.hideAllSubViews();
        HandlerUtils.getMainHandler().postDelayed(new Runnable() {
            public void run() {
                XRefreshGetMoreListView.this.onRefreshComplete(isHaveNextPage);
            }
        }, 900);
    }

    /**
     * Load-more state: REFRESHING becomes RESET or REFRESH_LOAD_FINISH by isHaveNextPage; a
     * finished list resets on a refresh that reports a next page, so paging can start again; an idle list with no
     * next page goes straight to finished.
     */
    public void onRefreshComplete(boolean isHaveNextPage) {
        super.onRefreshComplete(isHaveNextPage);
        if (this.mGetMoreRefreshState == RefreshState.REFRESHING) {
            if (isHaveNextPage) {
                this.mGetMoreRefreshState = RefreshState.RESET;
            } else {
                this.mGetMoreRefreshState = RefreshState.REFRESH_LOAD_FINISH;
            }
        } else if (this.mGetMoreRefreshState == RefreshState.REFRESH_LOAD_FINISH && isHaveNextPage) {
            this.mGetMoreRefreshState = RefreshState.RESET;
        } else if (this.mGetMoreRefreshState == RefreshState.RESET && !isHaveNextPage) {
            this.mGetMoreRefreshState = RefreshState.REFRESH_LOAD_FINISH;
        }
        // The footer is updated after every call, including calls that leave the state unchanged.
        updateFootViewState();
    }

    /**
     * Reverses onRefreshing for a pull from start. Hiding the in-list indicator shrinks the list
     * header. When the first visible position is within one row of the top, the list is reselected
     * to 0 and shifted by minus the header content size (for example -120 for a size of 120), so
     * the rows do not jump.
     */
    protected void onReset() {
        int oldScrollValue;
        int selection = 0;
        boolean needSmoothScrollChangeScrollPosition = false;
        XLoadingLayoutBase originLoadingLayout = null;
        XLoadingLayoutBase originLoadingView = null;
        if (this.mCurScrollState != ScrollState.ScrollState_FromStart || this.mHeaderLayout == null || this.mHeaderLoadingView == null) {
            oldScrollValue = 0;
        } else {
            originLoadingLayout = this.mHeaderLayout;
            originLoadingView = this.mHeaderLoadingView;
            selection = 0;
            oldScrollValue = 0 - this.mHeaderLayout.getContentSize();
            if (Math.abs(this.mScrollContentView.getFirstVisiblePosition() - selection) <= 1) {
                needSmoothScrollChangeScrollPosition = true;
            } else {
                needSmoothScrollChangeScrollPosition = false;
            }
        }
        // 0 is View.VISIBLE and 8 is View.GONE.
        if (originLoadingView != null && originLoadingView.getVisibility() == 0) {
            originLoadingView.setVisibility(8);
            originLoadingLayout.showAllSubViews();
            if (needSmoothScrollChangeScrollPosition) {
                this.mScrollContentView.setSelection(selection);
                contentViewScrollTo(oldScrollValue);
            }
        }
        this.mIsBeingDragged = false;
        // Re-enables the layout visibility changes that onRefreshing disabled.
        this.mLayoutVisibilityChangesEnabled = true;
        smoothScrollTo(0);
        // The header's reset look is applied 200 ms after smoothScrollTo(0) starts, and the
        // runnable null-checks the header again.
        postDelayed(new Runnable() {
            public void run() {
                if (XRefreshGetMoreListView.this.mHeaderLayout != null) {
                    XRefreshGetMoreListView.this.mHeaderLayout.reset();
                }
            }
        }, 200);
    }

    /**
     * With no adapter or an empty adapter, the base refresh is used, since there are no rows to
     * keep aligned.
     */
    protected void onRefreshing() {
        int oldScrollValue;
        ListAdapter adapter = this.mScrollContentView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            super.onRefreshing();
            return;
        }
        XLoadingLayoutBase originLoadingLayout = null;
        XLoadingLayoutBase originLoadingView = null;
        int selection;
        if (this.mCurScrollState != ScrollState.ScrollState_FromStart || this.mHeaderLayout == null || this.mHeaderLoadingView == null) {
            selection = 0;
            oldScrollValue = 0;
        } else {
            originLoadingLayout = this.mHeaderLayout;
            originLoadingView = this.mHeaderLoadingView;
            selection = 0;
            // The content shift makes up for the outer pull: with getScrollY() at -150 and a
            // content size of 120, contentViewScrollTo receives -30 before the outer layout
            // scrolls back to 0.
            oldScrollValue = getScrollY() + this.mHeaderLayout.getContentSize();
        }
        if (originLoadingLayout != null) {
            originLoadingLayout.refreshing();
            originLoadingLayout.hideAllSubViews();
        }
        if (originLoadingView != null) {
            originLoadingView.setVisibility(0);
            originLoadingView.refreshing();
        }
        // Stays false until onReset or onLoadFinish, so the visibility set here is not overridden
        // during the refresh.
        this.mLayoutVisibilityChangesEnabled = false;
        contentViewScrollTo(oldScrollValue);
        this.mScrollContentView.setSelection(selection);
        // The listener is notified only after the scroll back has finished, with the current
        // scroll state.
        smoothScrollTo(0, new ISmoothScrollRunnableListener() {
            public void onSmoothScrollFinished() {
                if (XRefreshGetMoreListView.this.mRefreshListViewListener != null) {
                    XRefreshGetMoreListView.this.mRefreshListViewListener.onTXRefreshListViewRefresh(XRefreshGetMoreListView.this.mCurScrollState);
                }
            }
        });
    }

    /**
     * Same swap back as onReset, but only for a pull from start, and the header reset happens
     * immediately rather than after a delay.
     */
    protected void onLoadFinish() {
        if (this.mCurScrollState == ScrollState.ScrollState_FromStart && this.mHeaderLayout != null && this.mHeaderLoadingView != null) {
            XLoadingLayoutBase originLoadingLayout = this.mHeaderLayout;
            XLoadingLayoutBase originLoadingView = this.mHeaderLoadingView;
            int oldScrollValue = 0 - this.mHeaderLayout.getContentSize();
            // Within one row of the top, the view is realigned after the list header shrinks.
            boolean needSmoothScrollChangeScrollPosition = Math.abs(this.mScrollContentView.getFirstVisiblePosition() - 0) <= 1;
            if (originLoadingView != null && originLoadingView.getVisibility() == 0) {
                originLoadingView.setVisibility(8);
                originLoadingLayout.showAllSubViews();
                if (needSmoothScrollChangeScrollPosition) {
                    this.mScrollContentView.setSelection(0);
                    contentViewScrollTo(oldScrollValue);
                }
            }
            this.mIsBeingDragged = false;
            this.mLayoutVisibilityChangesEnabled = true;
            if (this.mHeaderLayout != null) {
                this.mHeaderLayout.reset();
            }
            smoothScrollTo(0);
        }
    }

    /**
     * Nothing happens without a footer. States other than the three handled leave the footer as it
     * is.
     */
    protected void updateFootViewState() {
        if (this.mFooterLoadingView != null) {
            switch (this.mGetMoreRefreshState) {
                case RESET:
                    this.mFooterLoadingView.reset();
                    return;
                case REFRESHING:
                    this.mFooterLoadingView.refreshing();
                    return;
                case REFRESH_LOAD_FINISH:
                    this.mFooterLoadingView.loadFinish();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * With ScrollMode.NONE, no loading views are built and no scroll listener is set, so load-more
     * never fires.
     */
    protected ListView createScrollContentView(Context context) {
        ListView listView = new ListView(context);
        if (this.mScrollMode != ScrollMode.NONE) {
            this.mHeaderLoadingView = buildListViewHeader(context, listView, ScrollMode.PULL_FROM_START);
            this.mFooterLoadingView = createLoadingLayout(context, ScrollMode.PULL_FROM_END);
            this.mFooterLoadingView.setVisibility(0);
            listView.addFooterView(this.mFooterLoadingView);
            listView.setOnScrollListener(this);
        }
        return listView;
    }

    protected XLoadingLayoutBase buildListViewHeader(Context context, ListView listView, ScrollMode scrollMode) {
        FrameLayout frameLayout = new FrameLayout(getContext());
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and gravity 1 is CENTER_HORIZONTAL. Because
        // of the wrap-content wrapper, the header collapses while the indicator is GONE.
        FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(-1, -2, 1);
        XLoadingLayoutBase headerLoadingView = createLoadingLayout(context, scrollMode);
        headerLoadingView.setVisibility(8);
        frameLayout.addView(headerLoadingView, lParams);
        // The header is added as not selectable, so it takes up list position 0 without acting as
        // a data row.
        listView.addHeaderView(frameLayout, null, false);
        return headerLoadingView;
    }

    /**
     * A null view is ignored. Any other view must be an XLoadingLayoutBase or the cast throws. The
     * old loading footer is removed and the new one is synced with the current load-more state.
     */
    public void addFooterView(View v) {
        if (v != null) {
            if (this.mFooterLoadingView != null) {
                this.mScrollContentView.removeFooterView(this.mFooterLoadingView);
            }
            this.mFooterLoadingView = (XLoadingLayoutBase) v;
            this.mScrollContentView.addFooterView(this.mFooterLoadingView);
            this.mFooterLoadingView.setVisibility(0);
            updateFootViewState();
        }
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.mScrollState = scrollState;
        // Fires only when scrolling becomes idle at the end while the state is RESET. Switching to
        // REFRESHING blocks further triggers until onRefreshComplete runs. The state changes even
        // when no listener is set.
        if (scrollState == 0 && this.end && this.mGetMoreRefreshState == RefreshState.RESET) {
            if (this.mRefreshListViewListener != null) {
                this.mRefreshListViewListener.onTXRefreshListViewRefresh(ScrollState.ScrollState_FromEnd);
            }
            this.mGetMoreRefreshState = RefreshState.REFRESHING;
            updateFootViewState();
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (this.mScrollContentView != null) {
            this.end = isReadyForScrollEnd();
        }
    }

    protected XLoadingLayoutBase createLoadingLayout(Context context, ScrollMode scrollMode) {
        return new RefreshListLoading(context, ScrollDirection.SCROLL_DIRECTION_VERTICAL, scrollMode);
    }

    /**
     * No adapter or an empty adapter counts as ready. Position 0 is the header wrapper, so a first
     * visible position of at most 1 passes. The first child's top is then compared with the list's
     * own getTop(). Without a child, the result is false.
     */
    protected boolean isReadyForScrollStart() {
        boolean ready = true;
        Adapter adapter = this.mScrollContentView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        if (this.mScrollContentView.getFirstVisiblePosition() <= 1) {
            View firstVisibleChild = this.mScrollContentView.getChildAt(0);
            if (firstVisibleChild != null) {
                if (firstVisibleChild.getTop() < this.mScrollContentView.getTop()) {
                    ready = false;
                }
                return ready;
            }
        }
        return false;
    }

    /**
     * getCount includes the header and footer rows. With 20 items the count is 22,
     * lastItemPosition is 21, and positions 20 or 21 must be visible. The child index converts the
     * adapter position into a visible child index, and the method is ready unless that child's
     * bottom goes past the list's getBottom().
     */
    protected boolean isReadyForScrollEnd() {
        boolean ready = true;
        Adapter adapter = this.mScrollContentView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        int lastItemPosition = this.mScrollContentView.getCount() - 1;
        int lastVisiblePosition = this.mScrollContentView.getLastVisiblePosition();
        if (lastVisiblePosition >= lastItemPosition - 1) {
            int childIndex = lastVisiblePosition - this.mScrollContentView.getFirstVisiblePosition();
            View lastVisibleChild = this.mScrollContentView.getChildAt(childIndex);
            if (lastVisibleChild != null) {
                if (lastVisibleChild.getBottom() > this.mScrollContentView.getBottom()) {
                    ready = false;
                }
                return ready;
            }
        }
        return false;
    }

    public void setDivider(Drawable divider) {
        this.mScrollContentView.setDivider(divider);
    }

    public void setSelection(int position) {
        this.mScrollContentView.setSelection(position);
    }

    /**
     * A null adapter is ignored, so this method cannot clear the adapter.
     */
    public void setAdapter(ListAdapter adapter) {
        if (adapter != null) {
            this.mScrollContentView.setAdapter(adapter);
        }
    }

    public void setSelector(Drawable sel) {
        if (this.mScrollContentView != null && sel != null) {
            this.mScrollContentView.setSelector(sel);
        }
    }

    public int getFirstVisiblePosition() {
        if (this.mScrollContentView != null) {
            return this.mScrollContentView.getFirstVisiblePosition();
        }
        // -1 means the list view has not been created.
        return -1;
    }

    /**
     * True before any scroll event, since the constructors start in the idle state.
     */
    public boolean isScrollStateIdle() {
        return this.mScrollState == 0;
    }
}
