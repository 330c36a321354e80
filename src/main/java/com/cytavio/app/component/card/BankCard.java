/*
 * Shows a bank as a list card: the card is filled from a Bank entry, loading the bank's icon from
 * a URL through the shared ImageLoader and writing its name into a text view.
 */
package com.cytavio.app.component.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cytavio.app.XApp;
import com.cytavio.data.struct.Bank;
import com.cytavio.x2.R;

public class BankCard extends BaseCard {
    ImageView mIvIcon;
    TextView mTvBankName;

    public BankCard(Context context, CardInfo cardInfo) {
        super(context, cardInfo);
    }

    @Override
    protected void initView() {
        mContentView = View.inflate(getContext(), R.layout.bank_card, this);
        mIvIcon = (ImageView) findViewById(R.id.icon);
        mTvBankName = (TextView) findViewById(R.id.bank_name);
    }

    @Override
    protected void initData() {
        Bank bankCard = null;
        if(mCardInfo instanceof Bank) {
            bankCard = (Bank) mCardInfo;
        }
        initCardData(bankCard);
    }

    private void initCardData(Bank bank) {
        // A recycled card may still have a load running for the previous bank. Cancelling it and
        // clearing the drawable first keeps an old icon from appearing when the new bank has no
        // iconUrl.
        ImageLoader.getInstance().cancelDisplayTask(mIvIcon);
        mIvIcon.setImageDrawable(null);
        if(!TextUtils.isEmpty(bank.iconUrl)) {
            ImageLoader.getInstance().displayImage(bank.iconUrl, mIvIcon, XApp.self().opt);
        }
        mTvBankName.setText(bank.name);
    }
}
