/*
 * Base for every list card view. obtain uses the card type number in CardInfo to pick a subclass,
 * and each subclass supplies initView to build its views and initData to fill them from mCardInfo.
 * The constructor runs initView and then initData once when data is non-null. updateViewData swaps
 * in new data, registers the click listener and runs initData again, so a recycled view can show
 * another item. A click on the root id either shows the item's toast or forwards its action link,
 * depending on workable.
 */
package com.cytavio.app.component.card;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.cytavio.app.component.instalment.InstalmentPayedCard;
import com.cytavio.app.component.instalment.InstalmentPayingCard;
import com.cytavio.app.link.IntentUtils;
import com.cytavio.app.utils.ToastUtil;
import com.cytavio.x2.R;

public abstract class BaseCard extends RelativeLayout implements View.OnClickListener {

	public static final int TYPE_SIMPLE_PIC_CARD = 1;
	/**纯文字的banner卡片*/
	public static final int TYPE_SIMPLE_TEXT_CARD = 2;
	/**纯图标的卡片*/
	public static final int TYPE_SIMPLE_ICON_CARD = 3;

	public static final int TYPE_FINANCE_CARD = 4;
	/**消息列表卡片*/
	public static final int TYPE_MESSAGE_CARD = 5;
	public static final int TYPE_BANK_CARD_CARD = 6;
	/**已还款分期*/
	public static final int TYPE_INSTALMENT_PAYED_CARD = 7;
	/**待还款分期*/
	public static final int TYPE_INSTALMENT_PAYING_CARD = 8;
	public static final int TYPE_BANK_CARD = 9;
	/**附近商户*/
	public static final int TYPE_NEARBY_MERCHANT = 10;

	protected Context mContext;
	protected CardInfo mCardInfo;
	protected View mContentView;

	protected BaseCard(Context context, CardInfo data) {
		super(context);
		// onClick matches this root id, so subclasses that do not override onClick depend on it.
		this.setId(R.id.root);
		if(data != null) {
			this.mContext = context;
			this.mCardInfo = data;
			// The constructor sets clickable but attaches no click listener; the listener is
			// attached only in updateViewData.
			this.setClickable(this.mCardInfo.clickAble);
			initView();
			initData();
		}
	}

	public void updateViewData(CardInfo data) {
		if(data != null) {
			this.mCardInfo = data;
			this.setOnClickListener(this);
			this.setClickable(this.mCardInfo.clickAble);
			// enable keeps its CardInfo default of true, since loadData never reads it from JSON.
			this.setEnabled(this.mCardInfo.enable);
			initData();
		}
	}

	protected abstract void initView();

	protected abstract void initData();

	/**
	 * 根据 cardType 创建对应的卡片，未知类型返回 null。
	 */
	public static BaseCard obtain(Context context, CardInfo data) {
		
		BaseCard card = null;
		
		switch (data.cardType) {
		case TYPE_SIMPLE_PIC_CARD:
			card = new SimplePicCard(context, data);
			break;
		case TYPE_SIMPLE_TEXT_CARD:
			card = new SimpleTextCard(context, data);
			break;
		case TYPE_SIMPLE_ICON_CARD:
			card = new SimpleIconCard(context, data);
			break;
		case TYPE_FINANCE_CARD:
			card = new FinanceCard(context, data);
			break;
		case TYPE_MESSAGE_CARD:
			card = new MessageCard(context, data);
			break;
		case TYPE_BANK_CARD_CARD:
			card = new BankCardCard(context, data);
			break;
		case TYPE_INSTALMENT_PAYED_CARD:
			card = new InstalmentPayedCard(context, data);
			break;
		case TYPE_INSTALMENT_PAYING_CARD:
			card = new InstalmentPayingCard(context, data);
			break;
		case TYPE_BANK_CARD:
			card = new BankCard(context, data);
			break;
		case TYPE_NEARBY_MERCHANT:
			card = new NearbyMerchantCard(context, data);
			break;
		}
		
		return card;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.root:
			// When workable is false, the click shows mCardInfo.toast instead of following the
			// action.
			if (!mCardInfo.workable) {
				ToastUtil.toastMsg(mCardInfo.toast);
			}else{
				IntentUtils.forward2LinkProxy(mContext, mCardInfo.action);
			}
			break;
		}
	}

}
