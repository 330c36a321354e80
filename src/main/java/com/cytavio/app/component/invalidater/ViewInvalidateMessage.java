/*
 * Plain message carrying a code, two ints and a payload; a non-null target receives it instead of
 * the invalidater's own handleMessage.
 */
package com.cytavio.app.component.invalidater;

/**
 * 描   述 ：视图刷新管理的消息
 */
public class ViewInvalidateMessage
{
	public int what;
	
	public int arg1;
	
	public int arg2;
	
	public Object params;
	
	public ViewInvalidateMessageHandler target;

	public ViewInvalidateMessage(int what)
	{
		super();
		this.what = what;
	}

	public ViewInvalidateMessage(int what, Object params, ViewInvalidateMessageHandler target)
	{
		super();
		this.what = what;
		this.params = params;
		this.target = target;
	}
}
