/*
 * Contract for view-refresh messages: the send methods handle at once when possible, the dispatch
 * methods defer by one main-looper post, and handleMessage receives messages that have no target.
 */
package com.cytavio.app.component.invalidater;

public interface IViewInvalidater
{
	/**
	 * 立刻发送一个空的消息处理
	 * @param what
	 */
	void sendEmptyMessage(int what);
	
	/**
	 * 延迟一个Looper时间
	 * @param what
	 */
	void dispatchEmptyMessage(int what);

	/**
	 * 立刻发送一个消息处理
	 * @param msg
	 */
	void sendMessage(ViewInvalidateMessage msg);
	
	/**
	 * 延迟一个Looper后处理消息
	 * @param msg
	 */
	void dispatchMessage(ViewInvalidateMessage msg);
	
	void handleMessage(ViewInvalidateMessage msg);
}
