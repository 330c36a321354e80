/*
 * Shows credit cards and activities in a pull-to-refresh list. The four event ids registered in
 * onCreate are removed in onDestroy, and handleUIEvent is where refreshed data and failures
 * arrive. Initial content comes from a direct ActivitiesEngine call in onCreateView; a pull calls
 * the engine again and waits for events, each handled id stopping the refresh indicator.
 * onItemClick maps list positions back to items, allowing for non-item rows around the card
 * section.
 */
package com.cytavio.app.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cytavio.app.XApp;
import com.cytavio.app.adapter.FindAdapter;
import com.cytavio.app.engine.ActivitiesEngine;
import com.cytavio.app.event.UIEventListener;
import com.cytavio.app.link.IntentUtils;
import com.cytavio.app.st.STConst;
import com.cytavio.app.st.StatisticManager;
import com.cytavio.app.utils.ToastUtil;
import com.cytavio.data.struct.Activities;
import com.cytavio.x2.R;

public class FindFragment extends BaseFragment implements UIEventListener, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    private FindAdapter mAdapter;
    /**
     * Null until the engine returns data in onCreateView or event 10441 supplies it; the adapter
     * is built with whatever this holds then.
     */
    private Activities mActivities;
    private SwipeRefreshLayout mSwipeLayout;

    public static FindFragment newInstance() {
        FindFragment fragment = new FindFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same four ids are removed in onDestroy; registration comes before the view exists,
        // so handlers must tolerate a missing view.
        XApp.self().getEventController().addUIEventListener(10260, this);
        XApp.self().getEventController().addUIEventListener(10261, this);
        XApp.self().getEventController().addUIEventListener(10441, this);
        XApp.self().getEventController().addUIEventListener(10442, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find, container, false);
        ListView lvFinds = (ListView) view.findViewById(R.id.lv_finds);
        lvFinds.setOnItemClickListener(this);

        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        mSwipeLayout.setOnRefreshListener(this);

        // Passes 10441, the id whose event replaces the list in handleUIEvent; a null return keeps
        // the current field value.
        Activities activities = ActivitiesEngine.getInstance().getAllActivities(10441, false);
        if (activities != null) {
            mActivities = activities;
        }
        mAdapter = new FindAdapter(getContext(), mActivities);
        lvFinds.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the page clears the indicator; data arriving later through 10441 still updates
        // the adapter.
        stopRefreshing();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        XApp.self().getEventController().removeUIEventListener(10260, this);
        XApp.self().getEventController().removeUIEventListener(10261, this);
        XApp.self().getEventController().removeUIEventListener(10441, this);
        XApp.self().getEventController().removeUIEventListener(10442, this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public long getFragmentPageId() {
        return STConst.ST_PAGE_FIND;
    }

    @Override
    public void handleUIEvent(Message msg) {
        // 10441 carries Activities and replaces the list; 10442 may carry a message to show; 10261
        // shows a failure toast and 10260 only stops refreshing.
        switch (msg.what) {
            case 10260:
                stopRefreshing();
                break;
            case 10261:
                stopRefreshing();
                ToastUtil.toastMsg(R.string.get_content_fail_tips);
                break;
            case 10441:
                stopRefreshing();
                if (msg.obj instanceof Activities) {
                    mActivities = (Activities) msg.obj;
                    mAdapter.notifyDataSetChanged(mActivities);
                }
                break;
            case 10442:
                if (msg.obj instanceof String) {
                    ToastUtil.toastMsg((String) msg.obj);
                }
                stopRefreshing();
                break;
            default:
                break;
        }
    }

    /**
     * The null check covers events that arrive before onCreateView has set the layout.
     */
    private void stopRefreshing() {
        if (mSwipeLayout != null && mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        // The return value is ignored here; refreshed content reaches the list only through
        // handleUIEvent.
        ActivitiesEngine.getInstance().getAllActivities(10441, true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With n cards, position 0 and position n+1 are not items, 1..n map to card index
        // position-1 and n+2 onward map to activities; for example with 3 cards position 2 is card
        // 1 and position 6 is activity 1. Without cards, positions 1..m map to activity
        // position-1.
        if (mActivities.mCreditCards != null) {
            if (position > 0 && position <= mActivities.mCreditCards.size()) {
                StatisticManager.onAction(STConst.ST_ACTION_FIND_CREDIT_ITEM_CLICK);
                IntentUtils.forward2LinkProxy(getContext(), mActivities.mCreditCards.get(position - 1).mAction);
            } else if (position > mActivities.mCreditCards.size() + 1) {
                StatisticManager.onAction(STConst.ST_ACTION_FIND_ACTIVITY_ITEM_CLICK);
                IntentUtils.forward2LinkProxy(getContext(), mActivities.mActivities.get(position - mActivities.mCreditCards.size() - 2).mAction);
            }
        } else {
            if (mActivities.mActivities == null) {
                return;
            }
            if (position > 0 && position <= mActivities.mActivities.size()) {
                IntentUtils.forward2LinkProxy(getContext(), mActivities.mActivities.get(position - 1).mAction);
            }
        }
    }
}
