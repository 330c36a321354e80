/*
 * Page view that lists all instalment details for one order id through an adapter and reacts to
 * app-wide UI events. Attaching registers for three event ids and loads data from
 * InstalmentDetailEngine. Detaching unregisters them and releases the adapter, so a later attach
 * builds a new one. Event 10301 reloads the list, and 10330 opens the add-card page.
 */
package com.cytavio.app.component.instalment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.adapter.InstalmentDetailAdapter;
import com.cytavio.app.engine.InstalmentDetailEngine;
import com.cytavio.app.event.UIEventListener;
import com.cytavio.app.link.IntentUtils;
import com.cytavio.data.struct.InstalmentDetail;
import com.cytavio.x2.R;

import java.util.List;

public class InstalmentAllDetailPage extends LinearLayout implements UIEventListener {

    /**
     * Last list fetched for oid. updateDeductFlag reads it, so it must be set before that method
     * runs.
     */
    private List<InstalmentDetail> list = null;
    private InstalmentDetailAdapter mAdapter;
    private String oid;
    private ListView list_view;

    public InstalmentAllDetailPage(Context context, String oid) {
        super(context);
        this.oid = oid;
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        XApp.self().getEventController().addUIEventListener(10301, this);
        XApp.self().getEventController().addUIEventListener(10330, this);
        XApp.self().getEventController().addUIEventListener(10331, this);
        // Loading on each attach refreshes the list whenever the page returns to a window.
        initDetailData();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        XApp.self().getEventController().removeUIEventListener(10301, this);
        XApp.self().getEventController().removeUIEventListener(10330, this);
        XApp.self().getEventController().removeUIEventListener(10331, this);

        // Releasing and nulling the adapter makes initDetailData create and set a fresh one on the
        // next attach.
        if (mAdapter != null) {
            mAdapter.release();
            mAdapter = null;
        }
    }

    private void initView() {
        setOrientation(VERTICAL);
        setPadding(0, 0, 0, 0);
        View.inflate(getContext(), R.layout.instalment_detail_all, this);
        list_view = (ListView) findViewById(R.id.list_view);
    }

    private boolean hasDeductOrder = false;

    private boolean hasDeductOrder() {
        return hasDeductOrder;
    }

    /**
     * A null or empty result returns early and leaves any existing adapter and the deduct flag as
     * they were. Otherwise the first call creates and attaches the adapter, and later calls push
     * the new list into it.
     */
    private void initDetailData() {
        list = InstalmentDetailEngine.getInstance().getAllDetails(oid);
        if ((list == null) || (list.size() == 0)) return;

        initLabel(list);
        if (mAdapter == null) {
            mAdapter = new InstalmentDetailAdapter(list, 2, getContext());
            list_view.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged(list);
        }
        updateDeductFlag();
    }

    /**
     * Sets the flag if any item has paystate 1. The loop does not stop early, so every item is
     * scanned.
     */
    private void updateDeductFlag() {
        boolean flag_hasDeductOrder = false;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (list.get(i).paystate == 1) {
                flag_hasDeductOrder = true;
            }
        }
        hasDeductOrder = flag_hasDeductOrder;
    }

    private void initLabel(List<InstalmentDetail> _list) {
        //初始化三项数据
        InstalmentDetail detail = _list.get(0);

        // Totals are taken from the first item only. A non-numeric string throws
        // NumberFormatException; an empty or missing totaldefaultinterest counts as 0.
        float rongyifei = TextUtils.isEmpty(detail.totaldefaultinterest) ? 0f : Float.valueOf(detail.totaldefaultinterest);
        // Unlike totaldefaultinterest, an empty totalfee or totalmoney is not defaulted, so
        // Float.valueOf throws.
        float fuwufei = Float.valueOf(detail.totalfee);
        float benjin = Float.valueOf(detail.totalmoney);

        float allRaw = rongyifei + fuwufei + benjin;

    }

    @Override
    public void handleUIEvent(Message msg) {
        XLog.d("handleUIEvent " + msg.what);
        // Event 10331 is registered but reaches default here, so it has no effect in this method.
        switch (msg.what) {
            case 10301:
                initDetailData();
                break;
            case 10330:
                if(msg.obj instanceof String){
                  String  carId = (String) msg.obj;
                }
                // The add-card page opens with an empty bundle; msg.obj is checked but not passed
                // on.
                Bundle bundle = new Bundle();
                IntentUtils.forward2Page(getContext(), "addcard",bundle);
                break;
            default:
        }
    }

}
