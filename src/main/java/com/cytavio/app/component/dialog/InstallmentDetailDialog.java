/*
 * Shows an installment cost breakdown in a dialog view. The parent inflates the fixed layout, then
 * the five text views are looked up and filled from an InstallmentDetailInfo carried in
 * DialogInfo.serializableData. A page exposure statistic is recorded each time one is constructed.
 */
package com.cytavio.app.component.dialog;

import android.content.Context;
import android.widget.TextView;

import com.cytavio.app.st.STConst;
import com.cytavio.app.st.StatisticManager;
import com.cytavio.x2.R;

import java.io.Serializable;

public class InstallmentDetailDialog extends XinDialog {
    private InstallmentDetailInfo mInstallmentDetailInfo;

    private TextView mTvBenJin;
    private TextView mTvLiXi;
    private TextView mTvManagerFee;
    private TextView mTvServerFee;
    private TextView mTvShouXu;

    /**
     * The order matters: super inflates the layout first so initView can find the views, and
     * initView must run before initData, which writes into them. info must be non-null, as
     * initData reads it directly.
     */
    public InstallmentDetailDialog(Context context, DialogInfo info) {
        super(context, R.layout.dialog_installment_detail, info);
        StatisticManager.pageExposure(STConst.ST_PAGE_INSTALLMENT_DETAIL_INFO_DIALOG);
        initView();
        initData(info);
        initListener();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void initData(DialogInfo info) {
        // If serializableData is null or of another type, the texts keep whatever the layout holds
        // and mInstallmentDetailInfo stays null.
        if (info.serializableData instanceof InstallmentDetailInfo) {
            mInstallmentDetailInfo = (InstallmentDetailInfo) info.serializableData;
            mTvBenJin.setText(mInstallmentDetailInfo.benJin);
            mTvLiXi.setText(mInstallmentDetailInfo.liXi);
            mTvManagerFee.setText(mInstallmentDetailInfo.manager);
            mTvServerFee.setText(mInstallmentDetailInfo.server);
            mTvShouXu.setText(mInstallmentDetailInfo.shouXu);
        }
    }

    private void initView() {
        mTvBenJin = (TextView) findViewById(R.id.capital);
        mTvLiXi = (TextView) findViewById(R.id.commission);
        mTvManagerFee = (TextView) findViewById(R.id.manage);
        mTvServerFee = (TextView) findViewById(R.id.interest);
        mTvShouXu = (TextView) findViewById(R.id.service);
    }

    private void initListener() {
    }

    /**
     * Plain serializable carrier of preformatted strings, so it can travel in
     * DialogInfo.serializableData.
     */
    public static class InstallmentDetailInfo implements Serializable {
        public String benJin;
        public String liXi;
        public String manager;
        public String server;
        public String shouXu;
    }
}
