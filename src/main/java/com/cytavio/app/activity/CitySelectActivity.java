package com.cytavio.app.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cytavio.app.adapter.CitySelectAdapter;
import com.cytavio.app.component.ActionBar;
import com.cytavio.x2.R;

/**
 * Province, city and area picker over the bundled citylist.data. The adapter finishes this page and
 * sends event 10262 with "province city area" once a leaf is picked.
 */
public class CitySelectActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private CitySelectAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_select_layout);
        mAdapter = new CitySelectAdapter(this);
        ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        // The title-bar back steps up one level, like the back key.
        ActionBar actionBar = (ActionBar) findViewById(R.id.action_bar);
        actionBar.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.goback();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mAdapter.onItemClick(position);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mAdapter.goback();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAdapter.release();
    }
}
