/*
 * Feeds a list with card views. The adapter keeps its own copy of the CardInfo list, and getView
 * either builds a BaseCard through obtain or reuses the recycled view, then binds it through
 * updateViewData. The item's CardInfo is stored as the view tag so that the next reuse can compare
 * card types.
 */
package com.cytavio.app.component.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class CardAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<CardInfo> mCardInfos;
	
	public CardAdapter(Context context, List<? extends CardInfo> list) {
		mCardInfos = new ArrayList<>();
		mContext = context;
		if(list != null) {
			mCardInfos.addAll(list);
		}
	}

	public synchronized void notifyDataSetChanged(List<? extends CardInfo> list) {
		if(list != null) {
			// A null list keeps the current items and skips the notify; otherwise the copy is
			// replaced as a whole.
			mCardInfos.clear();
			mCardInfos.addAll(list);
			super.notifyDataSetChanged();
		}
	}

	public void release() {
		mContext = null;
		if(mCardInfos != null) {
			mCardInfos.clear();
			mCardInfos = null;
		}
	}
	
	@Override
	public int getCount() {
		return mCardInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mCardInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		CardInfo data = mCardInfos.get(position);
		// The adapter index is written into the item so that cards such as the nearby merchant one
		// can pass it on.
		data.position = position;
		if(convertView == null || ((CardInfo) convertView.getTag()).cardType != data.cardType) {
			// getViewTypeCount is not overridden, so a recycled view is reused only for an item of
			// the same card type; obtain may also return null for an unknown type.
			convertView = BaseCard.obtain(mContext, data);
		}
		((BaseCard)convertView).updateViewData(data);
		convertView.setTag(data);
		
		return convertView;
	}
}
