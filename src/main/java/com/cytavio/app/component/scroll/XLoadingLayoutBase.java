/*
 * Abstract FrameLayout base for the loading indicators that the pull-to-refresh scroll views
 * drive: it keeps the scroll direction and mode it was built for and declares the pull, release,
 * refreshing, success, failure, finished and reset callbacks plus the sizing and sub-view
 * visibility hooks that subclasses draw.
 */
package com.cytavio.app.component.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class XLoadingLayoutBase extends FrameLayout {
    protected XScrollViewBase.ScrollDirection mScrollDirection;
    protected XScrollViewBase.ScrollMode mScrollMode;

    public XLoadingLayoutBase(Context context, XScrollViewBase.ScrollDirection scrollDirection, XScrollViewBase.ScrollMode scrollMode) {
        super(context);
        this.mScrollDirection = scrollDirection;
        this.mScrollMode = scrollMode;
    }

    /**
     * Inflation constructor: direction and mode are not set here and stay null.
     */
    public XLoadingLayoutBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * XRefreshGetMoreListView uses this size as the scroll offset when it swaps the in-list header
     * indicator in or out.
     */
    public abstract int getContentSize();

    public abstract void onPull(int offset);

    public abstract void pullToRefresh();

    public abstract void refreshFail(String message);

    public abstract void refreshSuc();

    public abstract void refreshing();

    public abstract void releaseToRefresh();

    public abstract void reset();

    public abstract void setHeight(int height);

    public abstract void setWidth(int width);

    public abstract void loadFinish();

    public abstract void hideAllSubViews();

    public abstract void showAllSubViews();
}
