/*
 * Renders one message row from a Message entry: the title, the publish time, the read state (shown
 * by a selected title and a hidden dot), and a type label with its icon. A click follows the
 * message's action if there is one, marks the row read in MessageTable and records a statistic
 * event.
 */
package com.cytavio.app.component.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavio.app.db.table.MessageTable;
import com.cytavio.app.link.IntentUtils;
import com.cytavio.app.st.STConst;
import com.cytavio.app.st.StatisticManager;
import com.cytavio.data.struct.Message;
import com.cytavio.x2.R;

/**
 * Message list row, built directly by MessageAdapter or by BaseCard.obtain for a type-5 card.
 */
public class MessageCard extends BaseCard {

	private TextView dot;
	private ImageView iv_icon;
	private TextView tv_type;
	private TextView tv_message_title;
	private TextView tv_date;

	public MessageCard(Context context, CardInfo data) {
		super(context, data);
	}

	@Override
	protected void initView(){
		mContentView = View.inflate(getContext(), R.layout.message_card, this);
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		tv_type = (TextView) findViewById(R.id.type);
		tv_message_title = (TextView) findViewById(R.id.message_title);
		tv_date = (TextView) findViewById(R.id.date);
		dot = (TextView) findViewById(R.id.dot);
	}

	@Override
	protected void initData() {
		Message message = null;
		if(mCardInfo instanceof Message){
			message = (Message) mCardInfo;
		}
		initCardData(message);

	}

	private void initCardData(Message message){
		tv_message_title.setText(message.title);
		tv_date.setText(message.pubtime);
		// Any nonzero read counts as read, which selects the title and hides the unread dot; a
		// value of 0 shows the dot.
		tv_message_title.setSelected(message.read != 0);
		dot.setVisibility(message.read != 0 ? GONE : VISIBLE);
		// Only types 1 and 2 set the label and icon; other types keep whatever a recycled view
		// showed last.
		switch (message.type){
		case 1:
			tv_type.setText(R.string.message_gz);
			iv_icon.setBackgroundResource(R.drawable.message_gz);
			break;
		case 2:
			tv_type.setText(R.string.message_hd);
			iv_icon.setBackgroundResource(R.drawable.message_hd);
			break;
		}
	}


	@Override
	public void onClick(View v){
		if(mCardInfo instanceof Message) {
			Message message = (Message)mCardInfo;
			String action = message.action;
			if(!TextUtils.isEmpty(action))
				IntentUtils.forward2LinkProxy(mContext, action);
			// The row is marked read even when there is no action, but the view is not rebound
			// here, so the dot changes only on the next initData.
			MessageTable.getInstance().markRead(message._id, message.msg_id);
			StatisticManager.onAction(STConst.ST_ACTION_MESSAGE_ITEM_CLICK);
		}
	}
}
