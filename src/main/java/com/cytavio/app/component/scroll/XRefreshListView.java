package com.cytavio.app.component.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

/**
 * <b>功能描述：</b>刷新列表<br>
 * The list of XRefreshGetMoreListView with header views and a scroll listener passed to the inner
 * ListView. The (Context, ScrollMode) constructor passes its mode on to the parent.
 */
public class XRefreshListView extends XRefreshGetMoreListView {

    public XRefreshListView(Context context, ScrollMode scrollMode) {
        super(context, scrollMode);
    }

    public XRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View v) {
        mScrollContentView.addHeaderView(v);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        mScrollContentView.setOnScrollListener(l);
    }
}
