package com.cytavio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavio.app.Settings;
import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.adapter.BankAdapter;
import com.cytavio.app.engine.PayEngine;
import com.cytavio.app.engine.UserEngine;
import com.cytavio.app.event.UIEventListener;
import com.cytavio.app.st.STConst;
import com.cytavio.app.st.StatisticManager;
import com.cytavio.app.utils.TextUtil;
import com.cytavio.app.utils.ToastUtil;
import com.cytavio.data.struct.AddBankCardRequest;
import com.cytavio.data.struct.Bank;
import com.cytavio.data.struct.UserInfo;
import com.cytavio.x2.R;

import java.util.List;

/**
 * Adds a repayment card in the user's own name: pick the bank (the payable-bank list, event
 * 10310), type the number, submit; 10312 closes the page, 10313 carries the failure code.
 */
public class AddBankCardActivity extends BaseActivity implements UIEventListener, View.OnClickListener,
        AdapterView.OnItemClickListener {
    private EditText mEtCardNumber;
    private TextView mTvBank;
    private ListView mLvBanks;
    private View mBtnSubmit;
    private BankAdapter mAdapter;
    private Bank mBank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_bank_card_layout);
        XApp.self().getEventController().addUIEventListener(10310, this);
        XApp.self().getEventController().addUIEventListener(10312, this);
        XApp.self().getEventController().addUIEventListener(10313, this);

        UserInfo userInfo = UserEngine.getInstance().getUserInfo();
        if (userInfo != null) {
            ((TextView) findViewById(R.id.name)).setText(userInfo.name);
        }
        mEtCardNumber = (EditText) findViewById(R.id.bank_card_number);
        mTvBank = (TextView) findViewById(R.id.card_info);
        mLvBanks = (ListView) findViewById(R.id.list_view);
        mBtnSubmit = findViewById(R.id.submit);
        mAdapter = new BankAdapter(this, null);
        PayEngine.getInstance().getBanks();
        mLvBanks.setAdapter(mAdapter);
        mLvBanks.setOnItemClickListener(this);
        mTvBank.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
        findViewById(R.id.support_bank).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XApp.self().getEventController().removeUIEventListener(10310, this);
        XApp.self().getEventController().removeUIEventListener(10312, this);
        XApp.self().getEventController().removeUIEventListener(10313, this);
        mAdapter.release();
        mAdapter = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.card_info:
                mLvBanks.setVisibility(mLvBanks.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.support_bank:
                StatisticManager.onAction(STConst.ST_ACTION_ADD_BANK_CARD_SUPPORT_BANK_CLICK);
                startActivity(new Intent(this, SupportBankActivity.class));
                break;
            case R.id.submit: {
                String card = TextUtil.replaceBlank(mEtCardNumber.getText().toString());
                if (!card.matches("\\d{12,19}")) {
                    ToastUtil.toastMsg(R.string.add_bank_card_number_error);
                } else if (mBank == null) {
                    ToastUtil.toastMsg(R.string.add_bank_card_choose_bank);
                } else {
                    StatisticManager.onAction(STConst.ST_ACTION_ADD_BANK_CARD_SUBMIT_CLICK);
                    mBtnSubmit.setEnabled(false);
                    PayEngine.getInstance().addBankCard(card, Settings.get().getPhone(), mBank.code);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bank bank = (Bank) view.getTag(R.id.key_bank);
        if (bank != null) {
            mBank = bank;
            mTvBank.setText(bank.name);
            mLvBanks.setVisibility(View.GONE);
        }
    }

    @Override
    public void handleUIEvent(Message msg) {
        XLog.d("handleUIEvent " + msg.what);
        switch (msg.what) {
            case 10310:
                if (msg.obj instanceof List && mAdapter != null) {
                    mAdapter.notifyDataSetChanged((List<Bank>) msg.obj);
                }
                break;
            case 10312:
                ToastUtil.toastMsg(R.string.add_bank_card_success);
                finish();
                break;
            case 10313:
                mBtnSubmit.setEnabled(true);
                int code = msg.obj instanceof Integer ? (Integer) msg.obj : 0;
                if (code == AddBankCardRequest.BIZ_CODE_CARD_NUMBER_ERROR) {
                    ToastUtil.toastMsg(R.string.add_bank_card_number_error);
                } else if (code == AddBankCardRequest.BIZ_CODE_PHONE_NUMBER_ERROR) {
                    ToastUtil.toastMsg(R.string.add_bank_card_phone_error);
                } else if (code == AddBankCardRequest.BIZ_CODE_BANK_CODE_NULL) {
                    ToastUtil.toastMsg(R.string.add_bank_card_choose_bank);
                } else {
                    ToastUtil.toastMsg(R.string.add_bank_card_fail);
                }
                break;
            default:
                break;
        }
    }
}
