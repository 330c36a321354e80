/*
 * Lists up to 20 stored messages from MessageTable, showing an empty view when there are none. The
 * list reloads on every start and whenever event 10190 arrives. The listener for that event exists
 * only between onStart and onStop.
 */
package com.cytavio.app.activity;

import android.os.Bundle;
import android.os.Message;
import android.widget.ListView;

import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.adapter.MessageAdapter;
import com.cytavio.app.db.table.MessageTable;
import com.cytavio.app.event.UIEventListener;
import com.cytavio.x2.R;

/**
 * 我的站内信
 */
public class MessageActivity extends BaseActivity implements UIEventListener {

    /**
     * Created on the first load; later loads hand fresh rows to this same adapter instead of
     * replacing it.
     */
    private MessageAdapter mAdapter;
    private ListView message_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_layout);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        XApp.self().getEventController().addUIEventListener(10190, this);

        initMessageData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        XApp.self().getEventController().removeUIEventListener(10190, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private void initMessageData() {
        if (mAdapter == null) {
            // The 20 caps how many rows are read from MessageTable for each load.
            mAdapter = new MessageAdapter(MessageTable.getInstance().getData(20), this);
            message_list.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged(MessageTable.getInstance().getData(20));
        }
    }

    private void initView() {
        message_list = (ListView) findViewById(R.id.message_list);
        // The ListView shows empty_view in place of the list whenever the adapter holds no rows.
        message_list.setEmptyView(findViewById(R.id.empty_view));
    }

    @Override
    public void handleUIEvent(Message msg) {
        XLog.d("handleUIEvent " + msg.what);
        switch (msg.what) {
            case 10190:
                // Re-reads the table, so messages stored while this screen is started appear
                // without leaving it.
                initMessageData();
                break;
        }
    }
}
