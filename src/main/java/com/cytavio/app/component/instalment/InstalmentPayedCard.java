/*
 * Shows a fully repaid instalment order as a card with merchant name, start time and total amount,
 * all taken from the card's InstalmentPayed data. A click on the root view opens the instalment
 * detail page on tab 1. A click on a view with id btn_pay opens the payment page for the order.
 */
package com.cytavio.app.component.instalment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cytavio.app.component.card.BaseCard;
import com.cytavio.app.component.card.CardInfo;
import com.cytavio.app.link.IntentUtils;
import com.cytavio.data.struct.InstalmentPayed;
import com.cytavio.x2.R;

/**
 * 分期已还清
 */
public class InstalmentPayedCard extends BaseCard {

    private TextView mTvMerchantName; //商户名
    private TextView mTvStartTime; //账单开始时间
    private TextView mTvInstalmentMoney; //账单总金额

    public InstalmentPayedCard(Context context, CardInfo cardInfo) {
        super(context, cardInfo);
    }

    @Override
    protected void initView() {
        View.inflate(getContext(), R.layout.instalment_payed_card, this);
        mTvMerchantName = (TextView) findViewById(R.id.merchant_name);
        mTvStartTime = (TextView) findViewById(R.id.instalment_time);
        mTvInstalmentMoney = (TextView) findViewById(R.id.instalment_money);
    }

    @Override
    protected void initData() {
        // initCardData reads the fields without a null check, so this card needs InstalmentPayed
        // data.
        InstalmentPayed instalmentPayed = null;
        if (mCardInfo instanceof InstalmentPayed) {
            instalmentPayed = (InstalmentPayed) mCardInfo;
        }
        initCardData(instalmentPayed);
    }

    private void initCardData(InstalmentPayed instalmentPayed) {
        mTvMerchantName.setText(instalmentPayed.mname);
        mTvStartTime.setText(instalmentPayed.starttime);
        // The total is shown as the raw string after the yuan sign, without number formatting.
        mTvInstalmentMoney.setText("¥" + instalmentPayed.totalmoney);
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing when the card data is of another type or the view has another id.
        InstalmentPayed instalmentPayed = null;
        if (mCardInfo instanceof InstalmentPayed) {
            instalmentPayed = (InstalmentPayed) mCardInfo;
        }
        if (instalmentPayed != null) {
            switch (v.getId()) {
                case R.id.root:
                    Bundle bundle = new Bundle();
                    bundle.putString("instalment_oid", instalmentPayed.orderid);
                    // from_page_tab 1 marks this entry as coming from a repaid card; the repaying
                    // card passes 0.
                    bundle.putInt("from_page_tab", 1);
                    IntentUtils.forward2Page(mContext, "instalment_detail", bundle);
                    break;
                case R.id.btn_pay:
                    Bundle bundle4Payment = new Bundle();
                    bundle4Payment.putString("order_id", instalmentPayed.orderid);
                    // Only the order id is passed here, not a period sn.
                    IntentUtils.forward2Page(getContext(), "payment", bundle4Payment);
                    break;
            }
        }
    }
}
