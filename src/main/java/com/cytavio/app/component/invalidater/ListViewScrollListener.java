/*
 * Defers queued refresh messages only while a list flings, and drains the queue when scrolling
 * settles to idle or touch-scroll.
 */
package com.cytavio.app.component.invalidater;

import android.os.Handler;
import android.widget.AbsListView;

/************************************************************
 * 
 * 描   述：列滚的状态
 * 
 */
public class ListViewScrollListener extends CommonViewInvalidater implements AbsListView.OnScrollListener
{
	/**
	 * Starts at 0, which equals SCROLL_STATE_IDLE, so messages are handled immediately before any
	 * scroll event arrives.
	 */
	private int mState = 0;
	@SuppressWarnings("unused")
	private Handler mDelayHandler = null;
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		mState = scrollState;
		if(canHandleMessage())
		{
			handleQueueMsg();
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
	}
	
	@Override
	protected boolean canHandleMessage()
	{
		return mState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || mState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
	}
}
