/*
 * Full-page container that starts hidden and is shown or hidden by changing its visibility.
 * Because it is clickable, it takes touches so they don't reach the views beneath it.
 */
package com.cytavio.app.component.paypwd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.cytavio.x2.R;

@SuppressLint("ViewConstructor")
/**
 * 一个页面显示的容器
 *
 */
public class PageView extends LinearLayout {
	
	public PageView(Context context)
	{
		super(context);
		
		// Stays hidden until showPage() is called.
		setVisibility(View.INVISIBLE);
		setBackgroundColor(getResources().getColor(R.color.activity_bg));
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		// 为了防止事件穿透到下面去
		setClickable(true);
		// 设置空的点击事件,防止事件向下传递.
		setOnClickListener(null);
	}
	
	/**
	 * 显示页面
	 */
	public void showPage()
	{
		setVisibility(View.VISIBLE);
	}
	
	/**
	 * 隐藏页面
	 */
	public void hidePage()
	{
		setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 是否当前显示本页面
	 * 
	 * @return
	 */
	public boolean isPageShow()
	{
		// Only VISIBLE counts as shown; hidePage() uses INVISIBLE, so the page keeps its layout
		// space while hidden.
		return getVisibility() == View.VISIBLE;
	}
	
	/**
	 * 页面按退回时的事件监听器
	 */
	private OnBackClickListener mOnBackClickListener;
	
	/**
	 * 设置页面按退回是时间监听器
	 * @param onBackClickListener
	 */
	public void setOnBackClickListener(OnBackClickListener onBackClickListener)
	{
		mOnBackClickListener = onBackClickListener;
	}
	
	/**
	 * 页面退回的按钮时间监听
	 *
	 */
	public static interface OnBackClickListener
	{
		public void onBackClick();
	}
}
