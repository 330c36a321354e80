/*
 * Renders one instalment period of an order as a card. setCardData stores the InstalmentDetail and
 * fills the texts and the bill total. It then picks which status badges and whether the overdue
 * row show, from state and paystate. While attached to a window the card listens for two events:
 * 10191 reloads the fine-rule text from AppSetting, and 10600 carries the sn of a card that was
 * just expanded, so other attached cards with a different sn collapse their detail section. The
 * fold state is written back into the InstalmentDetail, so a later rebind restores it.
 */
package com.cytavio.app.component.instalment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.component.dialog.InstallmentDetailDialog;
import com.cytavio.app.component.dialog.XinDialog;
import com.cytavio.app.engine.AppSettingEngine;
import com.cytavio.app.event.UIEventListener;
import com.cytavio.app.link.IntentUtils;
import com.cytavio.app.st.STConst;
import com.cytavio.app.st.StatisticManager;
import com.cytavio.app.utils.TextUtil;
import com.cytavio.data.struct.AppSetting;
import com.cytavio.data.struct.InstalmentDetail;
import com.cytavio.x2.R;

/**
 * 单期卡片：-未还期数，-逾期期数
 */
public class InstalmentDetailNPCard extends RelativeLayout implements View.OnClickListener, UIEventListener {

  /**
   * Set by setCardData and read by the fold listener, onClick and handleUIEvent, so setCardData
   * must run before the user can toggle or tap the card and before an event 10600 arrives.
   */
  private InstalmentDetail instalmentDetail;

  /**
   * -未还期数-
   */
  private TextView mTvStages; //期数
  private TextView mTvDeadTime; //离截至时间
  private View mViewOverdue; //逾期中
  private View mViewUnDeduct; //未划扣
  private TextView mTvInstallMoney; //账单金额
  private View mBtnPay; //-去还款-按钮

  /**
   * -逾期期数-
   */
  private CheckBox mCbFold; //展开或收起
  private View mViewDetailContent; //详情
  private TextView mTvDetailMoney; //应还本金
  private TextView mTvTotalFee; //总手续费
  private View mBtnTotalFeeHint; //总手续费提示信息
  //逾期
  private TextView mTvLateDay; //逾期天数
  private TextView mTvFine; //罚息
  private View mBtnFineHint; //罚息提示信息
  private View mRootLate;

  /**
   * Fine-rule text for the fine hint dialog, filled from AppSetting.defaultinter; it keeps its
   * previous value whenever no setting is available.
   */
  private String interContent;

  public InstalmentDetailNPCard(Context context) {
    super(context);
    initView();
    initSettings();
  }

  /**
   * Registration here is paired with removal in onDetachedFromWindow, so only cards currently
   * attached react to the two events.
   */
  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    XApp.self().getEventController()
        .addUIEventListener(10191, this);
    XApp.self().getEventController()
        .addUIEventListener(10600, this);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    XApp.self().getEventController()
        .removeUIEventListener(10191, this);
    XApp.self().getEventController()
        .removeUIEventListener(10600, this);
  }

  private void initView() {
    View root = View.inflate(getContext(), R.layout.instalment_detail_np_card, this);
    mTvStages = (TextView) root.findViewById(R.id.tv_stages);
    mTvDeadTime = (TextView) root.findViewById(R.id.tv_dead_time);
    mViewOverdue = findViewById(R.id.overdue_state);
    mViewUnDeduct = findViewById(R.id.un_deduct_state);
    mTvInstallMoney = (TextView) root.findViewById(R.id.tv_install_money);
    mBtnPay = root.findViewById(R.id.btn_pay);
    mBtnPay.setOnClickListener(this);

    mCbFold = (CheckBox) root.findViewById(R.id.cb_fold);
    // Runs on user taps and on setChecked calls that change the value. It uses mViewDetailContent,
    // which is assigned further down in initView, but nothing checks the box before initView has
    // finished.
    mCbFold.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only expanding broadcasts; collapsing stays local. A receiving card ignores its own sn,
        // so the card that sent the event stays expanded.
        if (isChecked) {
          //通知其它详情卡片收起
          XApp.sendEvent(10600, Integer.valueOf(instalmentDetail.sn));
        }
        // Writing the flag into the data object keeps the fold state across a later setCardData,
        // which restores it through mCbFold.setChecked.
        instalmentDetail.showDetailContent = isChecked;
        mViewDetailContent.setVisibility(isChecked ? View.VISIBLE : View.GONE);
      }
    });

    mViewDetailContent = root.findViewById(R.id.fold_content);
    mTvDetailMoney = (TextView) root.findViewById(R.id.tv_detail_money);
    mTvTotalFee = (TextView) root.findViewById(R.id.tv_total_fee);
    mBtnTotalFeeHint = root.findViewById(R.id.btn_total_fee_hint);
    mBtnTotalFeeHint.setOnClickListener(this);
    mTvLateDay = (TextView) root.findViewById(R.id.tv_late_day);
    mTvFine = (TextView) root.findViewById(R.id.tv_fine);
    mBtnFineHint = root.findViewById(R.id.btn_fine_hint);
    mBtnFineHint.setOnClickListener(this);
    mRootLate = root.findViewById(R.id.row_late);
  }

  /**
   * Called from the constructor and again on event 10191, so the fine-rule text follows setting
   * updates.
   */
  private void initSettings() {
    AppSetting appSetting = AppSettingEngine.getInstance().getSetting();
    if (appSetting != null) {
      interContent = appSetting.defaultinter;
    }
  }

  /**
   * initCardData must come before initCardState: the first fills the views, the second only
   * toggles their visibility. A showRepay other than 1 makes the pay button INVISIBLE, so it keeps
   * its space. Restoring a true fold flag through setChecked also broadcasts 10600 if the box was
   * unchecked.
   */
  public void setCardData(InstalmentDetail iDetail) {
    instalmentDetail = iDetail;
    initCardData(iDetail);
    initCardState(iDetail);
  }

  /**
   * The period label combines this detail's sn with InstalmentDetail.period_total, a static field
   * shared by all details rather than a value of this detail.
   */
  private void initCardData(InstalmentDetail iDetail) {
    //-未还-
    //-1、期数
    mTvStages.setText(String.format(getResources().getString(
        R.string.instalment_detail_stages), iDetail.sn, InstalmentDetail.period_total));

    //-2、还款截至时间
    if (!TextUtils.isEmpty(iDetail.paylimit)) {
      // The deadline text is only written when paylimit is non-empty; otherwise the view keeps its
      // earlier text, including text from a previous binding of this card.
      mTvDeadTime.setText(String.format(
          getResources().getString(R.string.instalment_detail_mouth_dead_time), iDetail.paylimit));
    }

    //-3、账单金额-
    String fee = iDetail.detailfee;
    String lixi = iDetail.detailmoney;
    String fine = iDetail.defaultinterest;
    // The bill total is the fee plus principal plus penalty interest, e.g. "10.5" + "200" + "0"
    // gives 210.5. Fee and principal must parse as numbers: a null value throws
    // NullPointerException and an empty or non-numeric one throws NumberFormatException. An
    // empty or missing defaultinterest counts as 0.
    float billMoney = Float.valueOf(fee) + Float.valueOf(lixi)
        + (TextUtils.isEmpty(fine) ? 0f : Float.valueOf(fine));
    // TextUtil.toRMB formats the float total, while the fee and principal rows below show the raw
    // strings unchanged.
    mTvInstallMoney.setText("¥" + TextUtil.toRMB(billMoney));

    //1、总手续费
    mTvTotalFee.setText("¥" + iDetail.detailfee);
    //2、应还本金
    mTvDetailMoney.setText("¥" + iDetail.detailmoney);
    //3、逾期天数
    mTvLateDay.setText(String.format(
        getResources().getString(R.string.instalment_late_day), iDetail.overdate));
    //4、罚息
    if (!TextUtils.isEmpty(iDetail.defaultinterest)) {
      // Like the deadline, the fine text is only replaced when defaultinterest is non-empty.
      mTvFine.setText(
          String.format(getResources().getString(R.string.instalment_fine),
              iDetail.defaultinterest));
    }
    //-5、还款按钮：-更新去还款按钮可见性showRepay
    mBtnPay.setVisibility(iDetail.showRepay == 1 ? View.VISIBLE : View.INVISIBLE);
    //-6、是否展开或收起
    mCbFold.setChecked(iDetail.showDetailContent);
  }

  private void initCardState(InstalmentDetail iDetail) {
    // States 0 to 2 count as unpaid, and 3 and 5 as overdue; paystate 1 switches either group to
    // the un-deducted badge. For example, state 3 with paystate 0 shows the overdue badge and the
    // overdue row and hides the deadline. For 4, 6 and any other value nothing changes, so the
    // views keep their layout defaults or the visibility from an earlier binding.
    switch (iDetail.state) {
      case 0:
      case 1:
      case 2:
        //未还
        if (iDetail.paystate == 1) {
          //未划扣
          stateUnPayUnDeduct();
        } else {
          stateUnPayDefault();
        }
        break;
      case 3:
      case 5:
        //逾期
        if (iDetail.paystate == 1) {
          //未划扣
          stateLateUnDeduct();
        } else {
          stateLateDefault();
        }
        break;
      case 4:
      case 6:
        break;
    }
  }

  //未还：默认状态
  private void stateUnPayDefault() {
    mViewOverdue.setVisibility(View.GONE);
    mViewUnDeduct.setVisibility(View.GONE);
    mTvDeadTime.setVisibility(View.VISIBLE);
    hideOverDateRow();
  }

  //未还：未划扣状态
  private void stateUnPayUnDeduct() {
    mViewOverdue.setVisibility(View.GONE);
    mViewUnDeduct.setVisibility(View.VISIBLE);
    mTvDeadTime.setVisibility(View.GONE);
    hideOverDateRow();
  }

  //逾期：默认状态
  private void stateLateDefault() {
    mViewOverdue.setVisibility(View.VISIBLE);
    mViewUnDeduct.setVisibility(View.GONE);
    mTvDeadTime.setVisibility(View.GONE);
    showOverDateRow();
  }

  //逾期：未划扣状态
  private void stateLateUnDeduct() {
    // In the overdue un-deducted case the un-deducted badge replaces the overdue badge, but the
    // overdue row with late days and fine stays visible.
    mViewOverdue.setVisibility(View.GONE);
    mViewUnDeduct.setVisibility(View.VISIBLE);
    mTvDeadTime.setVisibility(View.GONE);
    showOverDateRow();
  }

  private void hideOverDateRow() {
    mRootLate.setVisibility(View.GONE);
  }

  private void showOverDateRow() {
    mRootLate.setVisibility(View.VISIBLE);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      // Opens the payment page with the order id and this period's sn, then records the click.
      case R.id.btn_pay:
        //未还款-去还款
        Bundle bundle = new Bundle();
        bundle.putString("order_id", instalmentDetail.orderid);
        bundle.putInt("sn", instalmentDetail.sn);
        IntentUtils.forward2Page(getContext(), "payment", bundle);
        StatisticManager.onAction(STConst.ST_ACTION_INSTALMENT_DETAIL_PAY_NOW_CLICK);
        break;
      case R.id.btn_total_fee_hint:
                /*总手续费提示*/
        StatisticManager.onAction(STConst.ST_ACTION_INSTALLMENT_DETAIL_INFO_DIALOG);
        // The breakdown fields are copied into the serializable dialog data as raw strings, with
        // no formatting.
        InstallmentDetailDialog.InstallmentDetailInfo mInstallmentDetailInfo = new InstallmentDetailDialog.InstallmentDetailInfo();
        mInstallmentDetailInfo.benJin = instalmentDetail.detailmoney;
        mInstallmentDetailInfo.liXi = instalmentDetail.detail_commission;
        mInstallmentDetailInfo.manager = instalmentDetail.detail_manage;
        mInstallmentDetailInfo.server = instalmentDetail.detail_interest;
        mInstallmentDetailInfo.shouXu = instalmentDetail.detail_service;
        XinDialog.DialogInfo dialogInfo = new XinDialog.DialogInfo();
        dialogInfo.title = "本期应还款明细";
        dialogInfo.positive = "知道啦";
        dialogInfo.isCloseOnBack = true;
        dialogInfo.isCloseOnTouchOutside = true;
        dialogInfo.serializableData = mInstallmentDetailInfo;
        dialogInfo.popType = 17;
        IntentUtils.forward2PopupActivity(getContext(), dialogInfo);
        break;
      case R.id.btn_fine_hint:
                /*罚息提示*/
        StatisticManager.onAction(STConst.ST_ACTION_INSTALLMENT_DETAIL_FAXI_INFO_DIALOG);
        // The fine-rule dialog shows interContent as plain text: Html.fromHtml parses the markup
        // and toString drops the formatting.
        XinDialog.DialogInfo dialogInfo1 = new XinDialog.DialogInfo();
        dialogInfo1.title = "罚息规则";
        dialogInfo1.positive = "知道啦";
        // Html.fromHtml is given interContent, or an empty string if no AppSetting was ever
        // available.
        dialogInfo1.content = Html.fromHtml(interContent != null ? interContent : "").toString();
        dialogInfo1.popType = 11;
        IntentUtils.forward2PopupActivity(getContext(), dialogInfo1);
        StatisticManager.pageExposure(STConst.ST_PAGE_INSTALMENT_DETAIL_HINT_DIALOG);
        break;
    }
  }

  @Override
  public void handleUIEvent(Message msg) {
    XLog.d("handleUIEvent " + msg.what);
    switch (msg.what) {
      case 10191:
        initSettings();
        break;
      case 10600:
        // Only Integer payloads are handled; fromSN is the sn of the card that was just expanded.
        if (msg.obj instanceof Integer) {
          int fromSN = (Integer) msg.obj;
                    /*不是自己，设置CheckBox=false*/
          if (fromSN != instalmentDetail.sn) {
            instalmentDetail.showDetailContent = false;
            mCbFold.setChecked(instalmentDetail.showDetailContent);
          }
        }
        break;
    }
  }
}
