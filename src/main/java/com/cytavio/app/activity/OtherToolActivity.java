/*
 * Shows the tool entries from ActionItemEngine in a grid and opens the tapped entry's action link
 * through IntentUtils. The adapter is built on the first load and refreshed in place when event
 * 10252 arrives. It is released in onDestroy. The event is listened for only between onStart and
 * onStop.
 */
package com.cytavio.app.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cytavio.app.XApp;
import com.cytavio.app.adapter.OtherToolAdapter;
import com.cytavio.app.engine.ActionItemEngine;
import com.cytavio.app.event.UIEventListener;
import com.cytavio.app.link.IntentUtils;
import com.cytavio.data.struct.ActionItem;
import com.cytavio.x2.R;

public class OtherToolActivity extends BaseActivity implements UIEventListener {
    private GridView gv_tool;
    private OtherToolAdapter mOtherToolAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.other_tool_layout);
        initView();
        initActionItemData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and removed in onStop, so events arrive only while the screen is
        // started; onStart itself does not reload the list.
        XApp.self().getEventController().addUIEventListener(10252, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        XApp.self().getEventController().removeUIEventListener(10252, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is created in onCreate, so it is set by the time this runs; clearing the
        // field drops the reference after release.
        mOtherToolAdapter.release();
        mOtherToolAdapter = null;
    }

    private void initView() {
        gv_tool = (GridView) findViewById(R.id.gv_tool);
        gv_tool.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The entry comes from the item view's tag; doAction ignores a null entry or one
                // with an empty action.
                ActionItem item = (ActionItem) view.getTag(R.id.key_other_tool);
                doAction(item);
            }
        });
    }

    private void initActionItemData() {
        // The first call creates and attaches the adapter; later calls from event 10252 pass the
        // current tool list to the existing adapter.
        if (mOtherToolAdapter == null) {
            mOtherToolAdapter = new OtherToolAdapter(this, ActionItemEngine.getInstance().getTools());
            gv_tool.setAdapter(mOtherToolAdapter);
        } else {
            mOtherToolAdapter.notifyDataSetChanged(ActionItemEngine.getInstance().getTools());
        }
    }

    private void doAction(ActionItem item) {
        if (item != null && !TextUtils.isEmpty(item.action)) {
            IntentUtils.forward2LinkProxy(this, item.action);
        }
    }

    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what) {
            case 10252:
                initActionItemData();
                break;
        }
    }
}
