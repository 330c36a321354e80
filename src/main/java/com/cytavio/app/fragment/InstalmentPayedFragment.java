/*
 * Lists paid instalments in a ListView through CardAdapter, with an empty view shown when there
 * are no rows. Data is read from InstalmentEngine on every onStart and also taken from event 10281
 * when it carries a List; both paths go through freshInstalmentPayedData. The event listener is
 * registered in onCreateView and removed in onDestroyView, so updates are applied only while the
 * view exists.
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
import com.cytavio.data.struct.InstalmentPayed;
import com.cytavio.x2.R;

import java.util.List;

public class InstalmentPayedFragment extends BaseFragment implements UIEventListener {
    private ListView mListView;
    private CardAdapter mAdapter;

    public static InstalmentPayedFragment newInstance() {
        return new InstalmentPayedFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered with the view rather than at attach, paired with the removal in
        // onDestroyView.
        XApp.self().getEventController().addUIEventListener(10281, this);

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_instalment_payed, container, false);

        initView(rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        initInstalmentPayingData();
    }

    private void initInstalmentPayingData() {
        // Runs on every start, so the list is reloaded each time the fragment becomes visible
        // again.
        List<InstalmentPayed> instalmentPayeds = InstalmentEngine.getInstance().getInstalmentPayeds(true);
        freshInstalmentPayedData(instalmentPayeds);
    }

    private void freshInstalmentPayedData(List<InstalmentPayed> instalmentPayeds) {
        // A null list leaves the rows already shown.
        if (instalmentPayeds == null) {
            return;
        }

        // The adapter is created once per list view and then fed new lists, which keeps the list
        // view bound to the same adapter.
        if (mAdapter == null || mListView.getAdapter() != mAdapter) {
            mAdapter = new CardAdapter(getActivity(), instalmentPayeds);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged(instalmentPayeds);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        XApp.self().getEventController().removeUIEventListener(10281, this);
    }

    private void initView(ViewGroup rootView) {
        mListView = (ListView) rootView.findViewById(R.id.list_view);

        View emptyView = rootView.findViewById(R.id.empty_view);
        // The ListView swaps to this view whenever the adapter reports zero items.
        mListView.setEmptyView(emptyView);
    }

    @Override
    public void handleUIEvent(Message msg) {
        XLog.d("handleUIEvent " + msg.what);
        switch (msg.what) {
            case 10281:
                // Payloads that are not a List are ignored.
                if (msg.obj instanceof List) {
                    List<InstalmentPayed> instalmentPayeds = (List<InstalmentPayed>) msg.obj;
                    freshInstalmentPayedData(instalmentPayeds);
                }
                break;
        }
    }
}
