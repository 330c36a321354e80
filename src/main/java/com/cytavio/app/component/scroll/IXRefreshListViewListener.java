/*
 * Callback a refreshable list calls to start a load, told which end triggered it.
 */
package com.cytavio.app.component.scroll;

import com.cytavio.app.component.scroll.XScrollViewBase.ScrollState;

/**
 * <b>功能描述：</b>可刷新对象回调<br>
 */
public interface IXRefreshListViewListener {
	public void onTXRefreshListViewRefresh(ScrollState state);
}
