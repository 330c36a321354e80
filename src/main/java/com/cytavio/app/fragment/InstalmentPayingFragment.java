/*
 * Shows instalment payings as cards in a list, loading them from InstalmentEngine on each start
 * and again whenever UI event 10280 carries a new list. Both paths go through one refresh method
 * that creates the CardAdapter on first data and afterwards only hands it new lists. The fragment
 * listens for that event from view creation until the view is destroyed.
 */
package com.cytavio.app.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.component.card.CardAdapter;
import com.cytavio.app.engine.InstalmentEngine;
import com.cytavio.app.event.UIEventListener;
import com.cytavio.data.struct.InstalmentPaying;
import com.cytavio.x2.R;

import java.util.List;

public class InstalmentPayingFragment extends BaseFragment implements UIEventListener {

    private ListView mListView;
    /**
     * Outlives the view, so initView can reattach the existing adapter to a recreated ListView
     * before any new data arrives.
     */
    private CardAdapter mAdapter;

    public static InstalmentPayingFragment newInstance() {
        return new InstalmentPayingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Paired with the removal in onDestroyView, so the listener is active only while this view
        // exists.
        XApp.self().getEventController().addUIEventListener(10280, this);
        View rootView = inflater.inflate(R.layout.fragment_instalment_paying, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to the fragment re-reads the list rather than
        // showing stale data.
        initInstalmentPayingData();
    }

    private void initInstalmentPayingData() {
        List<InstalmentPaying> instalmentPayings = InstalmentEngine.getInstance().getInstalmentPayings(true);
        freshInstalmentPayingData(instalmentPayings);
    }

    private void freshInstalmentPayingData(List<InstalmentPaying> instalmentPayings) {
        // A null list keeps the current contents; an empty list is still passed on, and the list
        // then shows its empty view.
        if (instalmentPayings != null) {
            if (mAdapter == null) {
                mAdapter = new CardAdapter(getActivity(), instalmentPayings);
                mListView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged(instalmentPayings);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        XApp.self().getEventController().removeUIEventListener(10280, this);
    }

    private void initView(View rootView) {
        mListView = (ListView) rootView.findViewById(R.id.list_view);
        View emptyView = rootView.findViewById(R.id.empty_view);
        mListView.setEmptyView(emptyView);
        if (mAdapter != null) {
            mListView.setAdapter(mAdapter);
        }
    }

    @Override
    public void handleUIEvent(Message msg) {
        XLog.d("handleUIEvent " + msg.what);
        switch (msg.what) {
            case 10280:
                // Only a List payload is used; its elements are cast to InstalmentPaying without a
                // check.
                if (msg.obj instanceof List) {
                    List<InstalmentPaying> instalmentPayings = (List<InstalmentPaying>) msg.obj;
                    freshInstalmentPayingData(instalmentPayings);
                }

                break;

            default:
                break;
        }
    }
}
