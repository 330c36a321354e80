package com.cytavio.app.component.scroll;

import android.content.Context;

import com.cytavio.app.component.scroll.XScrollViewBase.ScrollMode;

/**
 * <b>功能描述：</b>刷新布局创建接口<br>
 */
public interface IXRefreshListLoadingLayoutCreateCallBack {

	//加载布局创建
	public XLoadingLayoutBase createLoadingLayout(Context context, ScrollMode mode);
}
