/*
 * Lists banks in a ListView. onCreate registers for event 10418, then binds AuthEngine's bank list
 * for "102". Each later 10418 event that carries a List replaces the data. The listener is removed
 * and the adapter released in onDestroy.
 */
package com.cytavio.app.activity;

import android.os.Bundle;
import android.os.Message;
import android.widget.ListView;

import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.component.card.CardAdapter;
import com.cytavio.app.engine.AuthEngine;
import com.cytavio.app.event.UIEventListener;
import com.cytavio.data.struct.Bank;
import com.cytavio.x2.R;

import java.util.List;

public class SupportBankActivity extends BaseActivity implements UIEventListener {
    private ListView mLvBank;
    private CardAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XApp.self().getEventController().addUIEventListener(10418, this);
        setContentView(R.layout.suport_bank_layout);

        initView();

        initData();
    }

    private void initData() {
        // The result may be null; freshBankData skips null, which leaves the list empty until a
        // 10418 event delivers one.
        List<Bank> banks = AuthEngine.getInstance().getBankList("102");
        freshBankData(banks);
    }

    private void initView() {
        mLvBank = (ListView) findViewById(R.id.list_view);
    }

    private void freshBankData(List<Bank> banks) {
        if (banks != null) {
            // The first non-null list creates and attaches the adapter; later lists go to the
            // adapter's notifyDataSetChanged(banks).
            if (mAdapter == null) {
                mAdapter = new CardAdapter(this, banks);
                mLvBank.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged(banks);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XApp.self().getEventController().removeUIEventListener(10418, this);
        if (mAdapter != null) {
            mAdapter.release();
            // Cleared after release, so freshBankData would build a new adapter instead of reusing
            // the released one.
            mAdapter = null;
        }
    }

    @Override
    public void handleUIEvent(Message msg) {
        XLog.d("handleUIEvent " + msg.what);
        switch (msg.what) {
            case 10418: {
                // Only a List payload is used and other payloads are ignored; the element type is
                // not checked by the cast.
                if (msg.obj instanceof List) {
                    List<Bank> banks = (List<Bank>) msg.obj;
                    freshBankData(banks);
                }
                break;
            }
        }
    }
}
