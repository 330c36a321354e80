/*
 * Shows an instalment order that is still being repaid as a card. It lists merchant, start time,
 * total, the current period out of the period count, and the amount due for that period. initData
 * casts the card data to InstalmentPaying, fills the texts and the pay button, and for states 0 to
 * 4 shows one of four status views (overdue, un-deducted, deadline, repaid), chosen from state and
 * paystate. A click on the root opens the instalment detail page on tab 0. The pay button opens
 * the payment page for the current period.
 */
package com.cytavio.app.component.instalment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cytavio.app.component.card.BaseCard;
import com.cytavio.app.component.card.CardInfo;
import com.cytavio.app.link.IntentUtils;
import com.cytavio.app.st.STConst;
import com.cytavio.app.st.StatisticManager;
import com.cytavio.app.utils.NumberUtils;
import com.cytavio.data.struct.InstalmentPaying;
import com.cytavio.x2.R;

/**
 * ------------分期正在还款----------;
 */
public class InstalmentPayingCard extends BaseCard {

  private TextView mTvMerchantName; //商户名
  private TextView mTvStartTime; //账单开始时间
  private TextView mTvInstalmentMoney; //账单总金额
  private TextView mTvStages; //当前期
  private TextView mTvPayMoney; //应还金额
  private View mViewPay; //还款
  private View mViewOverdue; //逾期中
  private View mViewUnDeduct; //未划扣
  private TextView mTvDeadTime; //离截至时间
  private View mViewPayed; //已还款

  public InstalmentPayingCard(Context context, CardInfo cardInfo) {
    super(context, cardInfo);
  }

  @Override
  protected void initView() {
    View.inflate(getContext(), R.layout.instalment_paying_card, this);
    mTvMerchantName = (TextView) findViewById(R.id.merchant_name);
    mTvStartTime = (TextView) findViewById(R.id.instalment_time);
    mTvInstalmentMoney = (TextView) findViewById(R.id.instalment_money);
    mTvStages = (TextView) findViewById(R.id.period_stages);
    mTvPayMoney = (TextView) findViewById(R.id.pay_money);
    mViewOverdue = findViewById(R.id.overdue_state);
    mViewUnDeduct = findViewById(R.id.un_deduct_state);
    mTvDeadTime = (TextView) findViewById(R.id.paying_state);
    mViewPayed = findViewById(R.id.payed_state);
    // Only the pay button gets this card as its click listener in initView.
    mViewPay = findViewById(R.id.btn_pay);
    mViewPay.setOnClickListener(this);
  }

  @Override
  protected void initData() {
    // As in the repaid card, data of another type leaves this null, and initCardData reads its
    // fields without a check, so this card needs InstalmentPaying data.
    InstalmentPaying instalmentPaying = null;
    if (mCardInfo instanceof InstalmentPaying) {
      instalmentPaying = (InstalmentPaying) mCardInfo;
    }
    initCardData(instalmentPaying);
    initCardState(instalmentPaying);
  }

  private void initCardData(InstalmentPaying instalmentPaying) {
    mTvMerchantName.setText(instalmentPaying.mname);
    mTvStartTime.setText(instalmentPaying.starttime);
    mTvInstalmentMoney.setText("¥" + instalmentPaying.totalmoney);
    //当前期
    mTvStages.setText(String.format(getResources().getString(R.string.instalment_stages),
        instalmentPaying.sn, instalmentPaying.period_total));

    //3、还款截至时间
    if (!TextUtils.isEmpty(instalmentPaying.paylimit)) {
      // The deadline text is written only for a non-empty paylimit; otherwise the view keeps its
      // earlier text.
      mTvDeadTime.setText(String.format(
          getResources().getString(R.string.instalment_mouth_dead_time), instalmentPaying.paylimit));
    }
    //应还金额
    float fee = Float.valueOf(instalmentPaying.fee);
    // fee and money are parsed as floats: a null value throws NullPointerException, and an empty
    // or non-numeric one throws NumberFormatException. The amount due is fee plus principal, for
    // example "10.5" and "200" give 210.5. That sum goes through NumberUtils.formatFloat and is
    // shown with String.valueOf after the yuan sign. No penalty interest is added.
    float principal = Float.valueOf(instalmentPaying.money);
    float billMoney = fee + principal;
    billMoney = NumberUtils.formatFloat(billMoney);

    mTvPayMoney.setText("¥" + String.valueOf(billMoney));
    //-8、还款按钮：-更新去还款按钮可见性showRepay
    mViewPay.setVisibility(instalmentPaying.showRepay == 1 ? View.VISIBLE : View.INVISIBLE);
  }

  private void initCardState(InstalmentPaying instalmentPaying) {
    // States 0 to 2 are unpaid and 3 is overdue, and paystate 1 switches either to the un-deducted
    // view; 4 is repaid. For 5, 6 and other values nothing changes, leaving the visibilities from
    // the layout or an earlier binding. Unlike the detail card, state 5 is not treated as overdue
    // here.
    switch (instalmentPaying.state) {
      case 0:
      case 1:
      case 2:
        //未还
        if (instalmentPaying.paystate == 1) {
          //未划扣
          freshViewStateUnDeduct();
        } else {
          freshViewUnPay();
        }
        break;
      case 3:
        //逾期
        if (instalmentPaying.paystate == 1) {
          //未划扣
          freshViewStateUnDeduct();
        } else {
          freshViewStateOverdue();
        }
        break;
      case 4:
        //已还
        freshViewStatePayed();
        break;
      case 5:
      case 6:
        break;
    }
  }

  //逾期中
  private void freshViewStateOverdue() {
    // Each fresh method sets all four status views and uses INVISIBLE rather than GONE, so the row
    // keeps its size whichever view is shown.
    mViewOverdue.setVisibility(View.VISIBLE);
    mViewUnDeduct.setVisibility(View.INVISIBLE);
    mTvDeadTime.setVisibility(View.INVISIBLE);
    mViewPayed.setVisibility(View.INVISIBLE);
  }

  private void freshViewStatePayed() {
    mViewOverdue.setVisibility(View.INVISIBLE);
    mViewUnDeduct.setVisibility(View.INVISIBLE);
    mTvDeadTime.setVisibility(View.INVISIBLE);
    mViewPayed.setVisibility(View.VISIBLE);
  }

  //未划扣
  private void freshViewStateUnDeduct() {
    mViewOverdue.setVisibility(View.INVISIBLE);
    mViewUnDeduct.setVisibility(View.VISIBLE);
    mTvDeadTime.setVisibility(View.INVISIBLE);
    mViewPayed.setVisibility(View.INVISIBLE);
  }

  //未还
  private void freshViewUnPay() {
    mViewOverdue.setVisibility(View.INVISIBLE);
    mViewUnDeduct.setVisibility(View.INVISIBLE);
    mTvDeadTime.setVisibility(View.VISIBLE);
    mViewPayed.setVisibility(View.INVISIBLE);
  }

  @Override
  public void onClick(View v) {
    InstalmentPaying instalmentPaying = null;
    if (mCardInfo instanceof InstalmentPaying) {
      instalmentPaying = (InstalmentPaying) mCardInfo;
    }
    if (instalmentPaying != null) {
      switch (v.getId()) {
        case R.id.root:
          Bundle bundle = new Bundle();
          bundle.putString("instalment_oid", instalmentPaying.orderid);
          bundle.putInt("from_page_tab", 0);
          IntentUtils.forward2Page(mContext, "instalment_detail", bundle);
          break;
        case R.id.btn_pay:
          /**立即还款**/
          StatisticManager.onAction(STConst.ST_ACTION_INSTALMENT_HISTORY_PAY_NOW_CLICK);
          // Unlike the repaid card, the payment page also receives sn, the current period.
          Bundle bundle4Payment = new Bundle();
          bundle4Payment.putString("order_id", instalmentPaying.orderid);
          bundle4Payment.putInt("sn", instalmentPaying.sn);
          IntentUtils.forward2Page(getContext(), "payment", bundle4Payment);
          break;
      }
    }
  }
}
