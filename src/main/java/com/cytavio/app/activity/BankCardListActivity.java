package com.cytavio.app.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.adapter.BankCardAdapter;
import com.cytavio.app.engine.PayEngine;
import com.cytavio.app.event.UIEventListener;
import com.cytavio.app.link.IntentUtils;
import com.cytavio.app.st.STConst;
import com.cytavio.app.st.StatisticManager;
import com.cytavio.data.struct.BankCard;
import com.cytavio.x2.R;

import java.util.List;

/**
 * The user's repayment cards (event 10311 brings the list) with a link to add one; the list is
 * asked for again on every return, so a card added meanwhile shows up.
 */
public class BankCardListActivity extends BaseActivity implements UIEventListener, View.OnClickListener {
    private BankCardAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_bank_card_layout);
        XApp.self().getEventController().addUIEventListener(10311, this);
        mAdapter = new BankCardAdapter(this, null);
        ((ListView) findViewById(R.id.list_view)).setAdapter(mAdapter);
        findViewById(R.id.add_card).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PayEngine.getInstance().getBankCards();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XApp.self().getEventController().removeUIEventListener(10311, this);
        mAdapter.release();
        mAdapter = null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_card) {
            StatisticManager.onAction(STConst.ST_ACTION_BANK_CARD_ADD_BANK_CARD_CLICK);
            IntentUtils.forward2Page(this, "addcard");
        }
    }

    @Override
    public void handleUIEvent(Message msg) {
        XLog.d("handleUIEvent " + msg.what);
        if (msg.what == 10311 && msg.obj instanceof List && mAdapter != null) {
            mAdapter.notifyDataSetChanged((List<BankCard>) msg.obj);
        }
    }
}
