/*
 * Edits the user's nickname. The field is filled from UserEngine's UserInfo with the cursor at the
 * end. A clear button empties it and asks for the keyboard, and a save button calls modifyNick
 * when the text is not empty. Events 10222, 10223 and 10170 are listened for only between onStart
 * and onStop. 10222 closes the screen with a success toast, 10223 shows a failure toast, and 10170
 * falls to the default case.
 */
package com.cytavio.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.engine.UserEngine;
import com.cytavio.app.event.UIEventListener;
import com.cytavio.app.st.STConst;
import com.cytavio.app.st.StatisticManager;
import com.cytavio.app.utils.ToastUtil;
import com.cytavio.data.struct.UserInfo;
import com.cytavio.x2.R;

public class UpdateNickActivity extends BaseActivity implements View.OnClickListener, UIEventListener {
    private EditText ed_nick;
    private View save, clear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_nick_layout);
        initView();
        // initListener runs after this, so the watcher does not see the prefilled text and the
        // clear button keeps its layout visibility until the first edit.
        initNickData();
        initListener();
    }

    private void initView() {
        clear = findViewById(R.id.btn_clear);
        save = findViewById(R.id.btn_save);
        ed_nick = (EditText) findViewById(R.id.ed_nick);
    }

    private void initListener() {
        clear.setOnClickListener(this);
        save.setOnClickListener(this);
        ed_nick.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the button's space in the layout when the text
                // is empty.
                clear.setVisibility(TextUtils.isEmpty(s.toString()) ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Because listeners are removed in onStop, results that arrive while the screen is stopped
        // are not handled here.
        XApp.self().getEventController().addUIEventListener(10222, this);
        XApp.self().getEventController().addUIEventListener(10223, this);
        XApp.self().getEventController().addUIEventListener(10170,this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        XApp.self().getEventController().removeUIEventListener(10222, this);
        XApp.self().getEventController().removeUIEventListener(10223, this);
        XApp.self().getEventController().removeUIEventListener(10170, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initNickData() {
        UserInfo userInfo = UserEngine.getInstance().getUserInfo();
        if (userInfo != null) {
            ed_nick.setText(userInfo.nick);
            if (!TextUtils.isEmpty(userInfo.nick)) {
                Editable etext = ed_nick.getText();
                if (etext instanceof Spannable) {
                    if (TextUtils.isEmpty(etext)) {
                        return;
                    }
                    Spannable spanText = (Spannable) etext;
                    // Moves the cursor after the last character of the prefilled nickname.
                    Selection.setSelection(spanText, etext.length());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on this view are turned off while the click is handled and turned back on at the
        // end.
        v.setClickable(false);
        switch (v.getId()) {
            case R.id.btn_save: {
                String nick = ed_nick.getText().toString();
                // Empty text shows a toast instead of sending; a nickname of only spaces is not
                // empty and is sent. The save statistic is recorded in both cases.
                if (!TextUtils.isEmpty(nick))
                    UserEngine.getInstance().modifyNick(nick);
                else
                    ToastUtil.toastMsg(getResources().getString(R.string.update_nick_empty_toast));
                StatisticManager.onAction(STConst.ST_ACTION_UPDATE_NICK_SAVE_CLICK);
                break;
            }
            case R.id.btn_clear: {
                ed_nick.setText("");
                InputMethodManager inputManager =
                        (InputMethodManager) ed_nick.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Asks for the soft keyboard on the cleared field.
                inputManager.showSoftInput(ed_nick, 0);
                break;
            }
            default:
                break;
        }
        v.setClickable(true);
    }

    @Override
    public void handleUIEvent(Message msg) {
        XLog.d("handleUIEvent " + msg.what);
        switch (msg.what) {
            case 10222:
                // The screen finishes first and the success toast is shown afterwards.
                finish();
                ToastUtil.toastMsg(getResources().getString(R.string.update_nick_success_toast));
                break;
            case 10223:
                ToastUtil.toastMsg(getResources().getString(R.string.update_nick_fail_toast));
                break;
            default:
                break;
        }
    }
}
