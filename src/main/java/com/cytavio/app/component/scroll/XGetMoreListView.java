/*
 * List that loads more rows at its end. It wraps a ListView with a footer loading layout and
 * tracks in onScroll whether the end is visible; when scrolling stops there in RESET state, it
 * calls the refresh listener and moves to REFRESHING. A footer click does the same through
 * addClickLoadMore. The owner reports the result with onRefreshComplete, which steps the state and
 * updates the footer through updateFootViewState. Scroll callbacks are passed on to any listener
 * given to setOnScrollListener.
 */
package com.cytavio.app.component.scroll;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

import com.cytavio.app.component.scroll.XRefreshScrollViewBase.RefreshState;
import com.cytavio.app.component.scroll.XScrollViewBase.ScrollMode;
import com.cytavio.app.component.scroll.XScrollViewBase.ScrollState;

/**
 * <b>功能描述：</b>上拉加载列表<br>
 */
public class XGetMoreListView extends XRefreshListView implements
        OnScrollListener {

    /**
     * Outside listener that receives each scroll callback after this class has handled it.
     */
    private OnScrollListener onScrollListener = null;

    /**
     * RESET allows a new load, REFRESHING marks one in progress, REFRESH_LOAD_FINISH means there
     * is no more data.
     */
    protected RefreshState mGetMoreRefreshState = RefreshState.RESET;
    protected int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
    /**
     * True when the last onScroll found the list at its end; read when scrolling stops.
     */
    private boolean end = false;

    /**
     * In ScrollMode.NONE, createScrollContentView adds no footer and no scroll hook.
     */
    public XGetMoreListView(Context context) {
        super(context, ScrollMode.NONE);
    }

    public XGetMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void updateUIFroMode() {
        mFooterLayout = null;// 底部的loadingview,一直产生一个即可,所以初始化为空,这里的head表示listview的header
        refreshLoadingLayoutSize();
    }

    /**
     * From REFRESHING: hasnext goes to RESET, otherwise to LOAD_FINISH. LOAD_FINISH goes to RESET
     * only when hasnext is true. RESET goes to LOAD_FINISH only when hasnext is false.
     */
    @Override
    public void onRefreshComplete(boolean hasnext) {
        if (mGetMoreRefreshState == RefreshState.REFRESHING) {
            if (hasnext) {
                mGetMoreRefreshState = RefreshState.RESET;
            } else {
                mGetMoreRefreshState = RefreshState.REFRESH_LOAD_FINISH;
            }
        } else if (mGetMoreRefreshState == RefreshState.REFRESH_LOAD_FINISH && hasnext) {
            mGetMoreRefreshState = RefreshState.RESET;
        } else if (mGetMoreRefreshState == RefreshState.RESET) {
            if (hasnext == false) {
                mGetMoreRefreshState = RefreshState.REFRESH_LOAD_FINISH;
            }
        }
        // The footer is updated on every call, even when the state stays the same. For example,
        // REFRESHING with hasnext false becomes REFRESH_LOAD_FINISH and the footer shows
        // loadFinish, while REFRESH_LOAD_FINISH with hasnext false stays as it is.
        updateFootViewState();
    }

    @Override
    public void addHeaderView(View v) {
        mScrollContentView.addHeaderView(v);
    }

    /**
     * Headers added here are always passed false for selectability, whatever isSelectable holds.
     */
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        mScrollContentView.addHeaderView(v, data, false);
    }

    public void removeHeaderView(View v) {
        mScrollContentView.removeHeaderView(v);
    }

    public int getHeaderViewsCount() {
        return mScrollContentView.getHeaderViewsCount();
    }

    /**
     * A null footer is ignored; a new one replaces any earlier footer in the list and is synced to
     * the current state.
     */
    public void addFooterView(XLoadingLayoutBase mFooterLoadingView) {
        if (mFooterLoadingView == null) {
            return;
        }
        if (this.mFooterLoadingView != null) {
            mScrollContentView.removeFooterView(this.mFooterLoadingView);
        }
        this.mFooterLoadingView = mFooterLoadingView;
        mScrollContentView.addFooterView(this.mFooterLoadingView);
        this.mFooterLoadingView.setVisibility(View.VISIBLE);
        updateFootViewState();
    }// end public void addFooterView(XLoadingLayoutBase mFooterLoadingView)

    /**
     * Maps the state onto the footer's display method; with no footer nothing happens.
     */
    protected void updateFootViewState() {

        if (mFooterLoadingView != null) {
            switch (mGetMoreRefreshState) {
                case RESET:
                    mFooterLoadingView.reset();
                    break;
                case REFRESH_LOAD_FINISH:
                    mFooterLoadingView.loadFinish();
                    break;
                case REFRESHING:
                    mFooterLoadingView.refreshing();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected ListView createScrollContentView(Context context) {
        ListView scrollView = new ListView(context);
        // Outside mode NONE, the list gets a PULL_FROM_END footer from createLoadingLayout and
        // reports scrolling to this class.
        if (mScrollMode != ScrollMode.NONE) {
            mFooterLoadingView = createLoadingLayout(context,
                    ScrollMode.PULL_FROM_END);
            mFooterLoadingView.setVisibility(View.VISIBLE);
            scrollView.addFooterView(mFooterLoadingView);
            scrollView.setOnScrollListener(this);
        }
        // A transparent selector and no dividers remove the list's default highlight and
        // separators.
        Drawable d = new ColorDrawable(0);
        scrollView.setSelector(d);
        scrollView.setDivider(null);
        scrollView.setDividerHeight(0);
        return scrollView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
        // A load starts only when scrolling comes to rest with the end visible and the state
        // RESET; REFRESHING and REFRESH_LOAD_FINISH block it. The state becomes REFRESHING after
        // the listener returns, and also when no listener is set.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && end
                && (mGetMoreRefreshState == RefreshState.RESET)) {
            if (mRefreshListViewListener != null) {
                mRefreshListViewListener
                        .onTXRefreshListViewRefresh(ScrollState.ScrollState_FromEnd);
            }
            mGetMoreRefreshState = RefreshState.REFRESHING;
            updateFootViewState();
        }
        // 转发滚动状态变化事件到另外的监听器上
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(view, scrollState);
        }
    }// end public void onScrollStateChanged(AbsListView view, int scrollState)

    /**
     * True when the last reported scroll state is idle, which includes before any scrolling.
     */
    public boolean isScrollStateIdle() {
        return mScrollState == OnScrollListener.SCROLL_STATE_IDLE;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // end is refreshed on every scroll callback, so onScrollStateChanged sees the position at
        // rest.
        if (mScrollContentView != null) {
            // 判断加载更多按钮是否可见
            end = isReadyForScrollEnd();
            // 转发滚动事件到另外的OnScrollListener上
            if (onScrollListener != null) {
                onScrollListener.onScroll(view, firstVisibleItem,
                        visibleItemCount, totalItemCount);
            }// end if (onScrollListener != null)
        }// end if(mScrollContentView!=null)
    }// public void onScroll(AbsListView view, int firstVisibleItem,

    /**
     * A click calls the listener only while RESET, after setting the state to REFRESHING, so a
     * load that completes at once keeps its final state.
     */
    public void addClickLoadMore() {
        // Needs the footer to exist, and replaces any click listener the footer already had.
        mFooterLoadingView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRefreshListViewListener != null
                        && mGetMoreRefreshState == RefreshState.RESET) {
                    mGetMoreRefreshState = RefreshState.REFRESHING;
                    updateFootViewState();
                    mRefreshListViewListener
                            .onTXRefreshListViewRefresh(ScrollState.ScrollState_FromEnd);
                }//end if (mRefreshListViewListener != null &&)
            }//end public void onClick(View v)
        });//end new OnClickListener()
    }//end public void addClickLoadMore()

    @Override
    public void setOnScrollListener(final OnScrollListener l) {
        // 仅仅设定自介列表的监听器; in mode NONE this list has no scroll hook, so l goes on the
        // ListView itself.
        onScrollListener = l;
        if (mScrollMode == ScrollMode.NONE) {
            super.setOnScrollListener(l);
        }
    }

    /**
     * Does nothing until the content list exists.
     */
    public void smoothScrollToPosition(int pos) {
        if (mScrollContentView != null) {
            mScrollContentView.smoothScrollToPosition(pos);
        }
    }

    public void smoothScrollToPositionFromTop(int pos, int offset) {
        if (mScrollContentView != null) {
            mScrollContentView.smoothScrollToPositionFromTop(pos, offset);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Sets RESET without updating the footer, which changes only at the next call that runs
     * updateFootViewState.
     */
    public void resetRefreshState() {
        mGetMoreRefreshState = RefreshState.RESET;
    }

}// end public class XGetMoreListView extends XRefreshListView implements
// // OnScrollListener
