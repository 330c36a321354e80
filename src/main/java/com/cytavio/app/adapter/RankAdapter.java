/*
 * Lists ranking entries, each row showing a position badge, an avatar, a name and either an amount
 * or a not-registered label. Data arrives through clear and addAll, and neither of them notifies
 * observers, so the caller has to do that. Each row holder remembers its position and the last
 * Ranks it bound, and skips rebinding when given an equal entry. The not-registered label carries
 * the entry's phone as its tag, and clicks on it reach onClick, which logs that phone.
 */
package com.cytavio.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytavio.app.XLog;
import com.cytavio.app.component.scroll.RoundImageView;
import com.cytavio.app.engine.LoginEngine;
import com.cytavio.app.engine.UserEngine;
import com.cytavio.app.utils.UIUtil;
import com.cytavio.data.struct.Ranks;
import com.cytavio.x2.R;

import java.util.ArrayList;
import java.util.List;

public class RankAdapter extends BaseAdapter implements View.OnClickListener {

	private List<Ranks> listData;
	private Context mContext;

	public RankAdapter(Context c) {
		listData = new ArrayList<Ranks>();
		mContext = c;
	}

	public void clear() {
		listData.clear();
	}

	/**
	 * The argument must be non-null; entries are appended after any already held.
	 */
	public void addAll(List<Ranks> appList) {
		listData.addAll(appList);
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	/**
	 * Empties the list and drops the context but keeps the list object, so getCount still works
	 * and returns 0.
	 */
	public void onDestroy() {
		if (listData != null) {
			listData.clear();
		}
		if (mContext != null)
			mContext = null;
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Ranks rank;

		rank = listData.get(position);
		if (convertView == null) {
			convertView = UIUtil.loadView(mContext, parent, R.layout.rank_item);
			holder = new ViewHolder();
			holder.tv_id = (TextView) convertView.findViewById(R.id.rank_id);
			holder.head = (RoundImageView) convertView.findViewById(R.id.rank_ico);
			holder.tv_nick = (TextView) convertView.findViewById(R.id.rank_nick);
			holder.rank_money = (TextView) convertView.findViewById(R.id.rank_money);
			holder.ll_rank_money = convertView.findViewById(R.id.ll_rank_money);
			holder.not_register = (TextView) convertView.findViewById(R.id.not_register);
			// The adapter itself handles these clicks, which is why onClick reads the phone from
			// the clicked view's tag rather than from a position.
			holder.not_register.setOnClickListener(this);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Set before initView because the badge colour and number depend on it.
		holder.position = position;
		// Set on every bind, recycled rows included, so the tag matches the entry now shown.
		holder.not_register.setTag(rank.phone);
		holder.initView(rank);
		return convertView;
	}

	class ViewHolder {

		private TextView tv_id;
		private RoundImageView head;
		private TextView rank_money;
		private TextView not_register;
		private TextView tv_nick;
		private View ll_rank_money;

		private Ranks rank;

		public int position;

		void initView(Ranks r) {

			// Does nothing when the entry equals, by Ranks.equals, the one last bound to this
			// holder.
			if (r == null || r.equals(rank)) {
				return;
			}

			// Only registered users (uid above 0) in the first three positions get coloured
			// badges: orange for the first and blue for the next two, with grey for the rest. For
			// example, position 1 with uid 42 gets the blue badge and the number 2.
			if (position == 0 && r.uid > 0) {
				tv_id.setBackgroundResource(R.drawable.rank_orange_btn);
			} else if (position == 1 && r.uid > 0) {
				tv_id.setBackgroundResource(R.drawable.rank_blue_btn);
			} else if (position == 2 && r.uid > 0) {
				tv_id.setBackgroundResource(R.drawable.rank_blue_btn);
			} else {
				tv_id.setBackgroundResource(R.drawable.rank_gray_btn);
			}

			if (r.uid > 0) {
				tv_id.setText(String.valueOf(position + 1));
			} else {
				tv_id.setText("");
			}

			if (!TextUtils.isEmpty(r.photo)) {
				head.setUri(r.photo);
			} else {
				head.setSrc(R.drawable.me_pic_default);
			}

			if (!TextUtils.isEmpty(r.name)) {
				tv_nick.setText(r.name);
			} else {
				tv_nick.setText("");
			}

			// A uid of 0 marks an unregistered entry: the amount block is hidden but keeps its
			// space, and the invite label shows instead.
			if (r.uid == 0) {
				ll_rank_money.setVisibility(View.INVISIBLE);
				not_register.setVisibility(View.VISIBLE);
			} else {
				ll_rank_money.setVisibility(View.VISIBLE);
				not_register.setVisibility(View.INVISIBLE);
				rank_money.setText(String.valueOf(r.data));
			}

			// Remembered so that binding an equal entry again returns early.
			rank = r;

			if (!TextUtils.isEmpty(r.photo)) {
				head.setUri(r.photo);
			} else {
				// With no photo on the entry, the signed-in user's own row falls back to that
				// user's profile photo URL when one is set.
				LoginEngine engine = LoginEngine.getInstance();
				if (r.uid == engine.getLoginInfo().id) {
					String url = UserEngine.getInstance().getUserInfo().photo_url;
					if (!TextUtils.isEmpty(url)) {
						head.setUri(url);
					}
				}
			}

		}
	}

	@Override
	public void onClick(View view) {
		// The phone that getView stored on this label for its row.
		String phone = (String) view.getTag();
		XLog.d("rank invite " + phone);
	}

}
