package com.cytavio.app.activity;

import android.os.Bundle;
import android.os.Message;
import android.widget.ListView;

import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.adapter.HelperAdapter;
import com.cytavio.app.engine.HelperEngine;
import com.cytavio.app.event.UIEventListener;
import com.cytavio.x2.R;

/**
 * Help centre: the guide documents of HelperEngine; a tap opens the document's link.
 */
public class HelpActivity extends BaseActivity implements UIEventListener {
    private HelperAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_layout);
        XApp.self().getEventController().addUIEventListener(10390, this);
        ListView listView = (ListView) findViewById(R.id.list_view);
        mAdapter = new HelperAdapter(this, HelperEngine.getInstance().getData());
        listView.setAdapter(mAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XApp.self().getEventController().removeUIEventListener(10390, this);
        mAdapter.release();
    }

    @Override
    public void handleUIEvent(Message msg) {
        XLog.d("handleUIEvent " + msg.what);
        if (msg.what == 10390) {
            mAdapter.notifyDataSetChanged(HelperEngine.getInstance().getData());
        }
    }
}
