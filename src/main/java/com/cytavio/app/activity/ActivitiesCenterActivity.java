package com.cytavio.app.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.adapter.ActivitiesAdapter;
import com.cytavio.app.engine.ActivitiesEngine;
import com.cytavio.app.event.UIEventListener;
import com.cytavio.app.link.IntentUtils;
import com.cytavio.app.st.STConst;
import com.cytavio.app.st.StatisticManager;
import com.cytavio.app.utils.ToastUtil;
import com.cytavio.data.struct.Activities;
import com.cytavio.data.struct.ActivitiesItem;
import com.cytavio.x2.R;

/**
 * Activity centre: the cached activity list first, then the one that event 10440 brings.
 */
public class ActivitiesCenterActivity extends BaseActivity implements UIEventListener, AdapterView.OnItemClickListener {
    private ActivitiesAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activities_center);
        XApp.self().getEventController().addUIEventListener(ActivitiesEngine.TYPE_ACTIVITIES, this);
        XApp.self().getEventController().addUIEventListener(10442, this);

        ListView listView = (ListView) findViewById(R.id.list_view);
        Activities activities = ActivitiesEngine.getInstance().getAllActivities(ActivitiesEngine.TYPE_ACTIVITIES, false);
        mAdapter = new ActivitiesAdapter(this, activities != null ? activities.mActivities : null);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XApp.self().getEventController().removeUIEventListener(ActivitiesEngine.TYPE_ACTIVITIES, this);
        XApp.self().getEventController().removeUIEventListener(10442, this);
    }

    @Override
    public void handleUIEvent(Message msg) {
        XLog.d("handleUIEvent " + msg.what);
        switch (msg.what) {
            case ActivitiesEngine.TYPE_ACTIVITIES:
                if (msg.obj instanceof Activities) {
                    mAdapter.notifyDataSetChanged(((Activities) msg.obj).mActivities);
                }
                break;
            case 10442:
                if (msg.obj instanceof String) {
                    ToastUtil.toastMsg((String) msg.obj);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ActivitiesItem item = (ActivitiesItem) mAdapter.getItem(position);
        if (item != null) {
            StatisticManager.onAction(STConst.ST_ACTION_ACTIVITY_CENTER_ITEM_CLICK);
            IntentUtils.forward2LinkProxy(this, item.mAction);
        }
    }
}
