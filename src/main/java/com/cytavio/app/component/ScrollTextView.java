/*
 * Shows feed contents as one line of text, with each item followed by a five-space gap, and either
 * replaces the current text or appends to it. isFocused always returns true, so TextView behaviour
 * that depends on focus, such as marquee scrolling, acts as if the view had focus.
 */
package com.cytavio.app.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cytavio.data.struct.FeedsInfo;

import java.util.List;

public class ScrollTextView extends TextView {

	private static final String MESSAGE_TAB = "     ";


	public ScrollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollTextView(Context context) {
		super(context);
	}

	@Override
	public boolean isFocused() {
		return true;
	}

	public void addMessage(FeedsInfo feedsInfo , boolean isReplace){
		StringBuilder sb = new StringBuilder();
		sb.append(feedsInfo.content).append(MESSAGE_TAB);
		if(!isReplace){
			// The old text is put in front, so new items appear after the existing ones.
			sb.insert(0, getText().toString());
		}
		setText(sb.toString());
	}
	

	/**
	 * With an empty list and isReplace true, the text becomes empty.
	 */
	public void addMessages(List<FeedsInfo> feedsInfos, boolean isReplace) {
		StringBuilder sb = new StringBuilder();
		int size = feedsInfos.size();
		for(int i=0 ; i < size ;i++){
			FeedsInfo info = feedsInfos.get(i);
			sb.append(info.content).append(MESSAGE_TAB);
		}
		if(!isReplace){
			sb.insert(0, getText().toString());
		}
		setText(sb.toString());
	}

}
