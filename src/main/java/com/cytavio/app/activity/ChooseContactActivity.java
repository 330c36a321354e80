package com.cytavio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.cytavio.app.adapter.ContactAdapter;
import com.cytavio.app.utils.HandlerUtils;
import com.cytavio.app.utils.TemporaryThreadManager;
import com.cytavio.data.struct.Friend;
import com.cytavio.x2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's contacts (READ_CONTACTS is granted by the caller) and returns the tapped one
 * as the Serializable extra "choose_contact".
 */
public class ChooseContactActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    public static final String KEY_CHOOSE_CONTACT = "choose_contact";

    private ListView mListView;
    private EditText mEtSearch;
    private ContactAdapter mAdapter;
    private List<Friend> mFriends = new ArrayList<Friend>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_contact_layout);
        mListView = (ListView) findViewById(R.id.list_view);
        mEtSearch = (EditText) findViewById(R.id.search_edit);
        mAdapter = new ContactAdapter(this, null);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showFriends();
            }
        });
        loadContacts();
    }

    private void loadContacts() {
        final ContactAdapter adapter = mAdapter;
        TemporaryThreadManager.get().start(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Friend> list = Friend.loadContacts(ChooseContactActivity.this);
                adapter.sortItems(list);
                HandlerUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mAdapter != null) {
                            mFriends = list;
                            showFriends();
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows the contacts whose name or number contains the search text.
     */
    private void showFriends() {
        String key = mEtSearch.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            mAdapter.notifyDataSetChanged(mFriends);
            return;
        }
        List<Friend> shown = new ArrayList<Friend>();
        for (Friend friend : mFriends) {
            if ((friend.name != null && friend.name.contains(key))
                    || (friend.phone != null && friend.phone.contains(key))) {
                shown.add(friend);
            }
        }
        mAdapter.notifyDataSetChanged(shown);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Friend friend = (Friend) view.getTag(R.id.key_friend);
        if (friend != null) {
            Intent data = new Intent();
            data.putExtra(KEY_CHOOSE_CONTACT, friend);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAdapter.release();
        mAdapter = null;
    }
}
