/*
 * Row view that shows one instalment's sequence number, principal, fee and late interest, then
 * sets a status label and text colours. setCardData fills the text fields first and then picks the
 * status from the item's state and paystate. Each status method writes the label and recolours the
 * sequence, fee, late-interest and status views together.
 */
package com.cytavio.app.component.instalment;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavio.data.struct.InstalmentDetail;
import com.cytavio.x2.R;

public class InstalmentDetailAllCard extends LinearLayout {

    private TextView tv_sn;
    private TextView tv_benjin;
    private TextView tv_fee;
    private TextView tv_fine_interest;
    private TextView tv_state;

    public InstalmentDetailAllCard(Context context) {
        super(context);
        initView();
    }

    /**
     * Inflates the card layout into this view and binds the five text views.
     */
    private void initView() {
        View focusedChild = View.inflate(getContext(), R.layout.instalment_detail_all_card, this);
        tv_benjin =  (TextView) focusedChild.findViewById(R.id.tv_sn);
        tv_sn =  (TextView) focusedChild.findViewById(R.id.tv_sn);
        // Replaces the tv_sn lookup assigned to tv_benjin two lines above, so tv_benjin ends up
        // bound to its own view.
        tv_benjin =  (TextView) focusedChild.findViewById(R.id.tv_benjin);
        tv_fee =  (TextView) focusedChild.findViewById(R.id.tv_fee);
        tv_fine_interest =  (TextView) focusedChild.findViewById(R.id.tv_fine_interest);
        tv_state =  (TextView) focusedChild.findViewById(R.id.tv_state);
    }



    /**
     * Can be called again with another item, and text and status are rewritten each time. An
     * unknown state, however, keeps the label and colours from before.
     */
    public void setCardData(InstalmentDetail rawInstalmentDetail) {
        initCardData(rawInstalmentDetail);
        initCardState(rawInstalmentDetail);
    }

    private void initCardData(InstalmentDetail instalmentDetail) {
        tv_sn.setText(String.valueOf(instalmentDetail.sn));
        tv_fee.setText(instalmentDetail.detailfee);
        tv_benjin.setText(instalmentDetail.detailmoney);
        tv_fine_interest.setText(instalmentDetail.defaultinterest);

    }

    /**
     * A paystate of 1 takes precedence for states 0 to 3 and 5 and shows the payment-success
     * label; state 4 ignores paystate. For example, state 2 with paystate 0 gives a green 待还款, and
     * state 5 with paystate 0 gives a red 已逾期.
     */
    private void initCardState(InstalmentDetail instalmentDetail) {
        int state = instalmentDetail.state;
        switch (state) {
            case 0:
            case 1:
                if (instalmentDetail.paystate == 1) {
                    stateUnDeduct();
                } else {
                    stateNotPayNotThisMouth();
                }
                break;
            case 2:
                if (instalmentDetail.paystate == 1) {
                    stateUnDeduct();
                } else {
                    stateNotPayThisMouth();
                }
                break;
            case 3:
            case 5:
                if (instalmentDetail.paystate == 1) {
                    stateUnDeduct();
                } else {
                    stateOverDate();
                }
                break;
            case 4:
                statePayOff();
                break;
            // Any other state leaves the label text and colours unchanged.
            default:
        }
    }

    /**
     * Used for states 0 and 1 when paystate is not 1.
     */
    private void stateNotPayNotThisMouth() {
        //待还款：字为灰色
        tv_state.setText("待还款");
        tv_sn.setTextColor(getResources().getColor(R.color.gray));
        tv_fee.setTextColor(getResources().getColor(R.color.gray));
        tv_fine_interest.setTextColor(getResources().getColor(R.color.gray));
        tv_state.setTextColor(getResources().getColor(R.color.gray));
    }

    /**
     * Same gray scheme as the pending state; only the label differs.
     */
    private void statePayOff() {
        //已还款：字为灰色
        tv_state.setText("已还款");
        tv_sn.setTextColor(getResources().getColor(R.color.gray));
        tv_fee.setTextColor(getResources().getColor(R.color.gray));
        tv_fine_interest.setTextColor(getResources().getColor(R.color.gray));
        tv_state.setTextColor(getResources().getColor(R.color.gray));
    }

    /**
     * Used for states 3 and 5 when paystate is not 1.
     */
    private void stateOverDate() {
        //逾期：深黑色 + 红色
        tv_state.setText("已逾期");
        tv_sn.setTextColor(getResources().getColor(R.color.light_dark));
        tv_fee.setTextColor(getResources().getColor(R.color.light_dark));
        tv_fine_interest.setTextColor(getResources().getColor(R.color.light_dark));
        tv_state.setTextColor(getResources().getColor(R.color.theme_red));
    }

    /**
     * Shared by states 0 to 3 and 5 whenever paystate is 1. Like every state method, it leaves
     * tv_benjin in its layout colour.
     */
    private void stateUnDeduct() {
        //付款成功：深黑色 + 蓝
        tv_state.setText("付款成功");
        tv_sn.setTextColor(getResources().getColor(R.color.light_dark));
        tv_fee.setTextColor(getResources().getColor(R.color.light_dark));
        tv_fine_interest.setTextColor(getResources().getColor(R.color.light_dark));
        tv_state.setTextColor(getResources().getColor(R.color.text_blue));
    }

    /**
     * Used only for state 2 when paystate is not 1. It differs from the gray pending state by its
     * dark text and green label.
     */
    private void stateNotPayThisMouth() {
//待还款：深黑色 + 绿
        tv_state.setText("待还款");
        tv_sn.setTextColor(getResources().getColor(R.color.light_dark));
        tv_fee.setTextColor(getResources().getColor(R.color.light_dark));
        tv_fine_interest.setTextColor(getResources().getColor(R.color.light_dark));
        tv_state.setTextColor(getResources().getColor(R.color.text_green));
    }
}
