/*
 * Shows one saved bank card. initView inflates the layout and finds its views. initData runs from
 * the BaseCard constructor and again on each update; it reads the card entry and fills the icon,
 * background photo, bank name and masked card number.
 */
package com.cytavio.app.component.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cytavio.app.XApp;
import com.cytavio.app.utils.FormatUtils;
import com.cytavio.x2.R;

public class BankCardCard extends BaseCard {
    ImageView mIvBackground;
    ImageView mIvIcon;
    TextView mTvBankName;
    TextView mTvCardNumber;

    public BankCardCard(Context context, CardInfo cardInfo) {
        super(context, cardInfo);
    }

    @Override
    protected void initView() {
        mContentView = View.inflate(getContext(), R.layout.bank_card_card, this);
        mIvBackground = (ImageView) findViewById(R.id.background);
        mIvIcon = (ImageView) findViewById(R.id.icon);
        mTvBankName = (TextView) findViewById(R.id.bank_name);
        mTvCardNumber = (TextView) findViewById(R.id.bank_card_number);
    }

    @Override
    protected void initData() {
        com.cytavio.data.struct.BankCard bankCard = null;
        // The fully qualified name is needed because this package already has its own BankCard
        // view class.
        if(mCardInfo instanceof com.cytavio.data.struct.BankCard) {
            bankCard = (com.cytavio.data.struct.BankCard) mCardInfo;
        }
        initCardData(bankCard);
    }

    /**
     * With no iconUrl any pending load for the icon is cancelled and the icon is cleared.
     */
    private void initCardData(com.cytavio.data.struct.BankCard bankCard) {
        if (!TextUtils.isEmpty(bankCard.iconUrl)) {
            ImageLoader.getInstance().displayImage(bankCard.iconUrl, mIvIcon, XApp.self().opt);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(mIvIcon);
            mIvIcon.setImageDrawable(null);
        }
        // The background photo is requested on every bind with no empty-URL check, unlike the icon
        // above.
        ImageLoader.getInstance().displayImage(bankCard.photoUrl, mIvBackground, XApp.self().opt);
        mTvBankName.setText(bankCard.bankName);
        // The raw cardNumber is not shown directly on this path; it passes through the star
        // formatter first.
        mTvCardNumber.setText(FormatUtils.formatCardNumberWithStar(bankCard.cardNumber));
    }
}
