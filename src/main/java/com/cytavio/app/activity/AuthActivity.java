package com.cytavio.app.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.engine.AuthEngine;
import com.cytavio.app.event.UIEventListener;
import com.cytavio.app.utils.TextUtil;
import com.cytavio.app.utils.ToastUtil;
import com.cytavio.x2.R;

/**
 * Real-name authorisation: name and ID number go to AuthEngine.certification; 10160 means done
 * (the engine refreshes the user data), 10161 carries the failure code.
 */
public class AuthActivity extends BaseActivity implements UIEventListener, View.OnClickListener {
    private EditText mEtName;
    private EditText mEtIdno;
    private View mBtnOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_layout);
        XApp.self().getEventController().addUIEventListener(10160, this);
        XApp.self().getEventController().addUIEventListener(10161, this);
        mEtName = (EditText) findViewById(R.id.real_name);
        mEtIdno = (EditText) findViewById(R.id.city_ic);
        mBtnOk = findViewById(R.id.auth_ok);
        mBtnOk.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XApp.self().getEventController().removeUIEventListener(10160, this);
        XApp.self().getEventController().removeUIEventListener(10161, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.auth_ok) {
            String name = mEtName.getText().toString().trim();
            String idno = TextUtil.replaceBlank(mEtIdno.getText().toString());
            if (!TextUtil.isNameLegal(name)) {
                ToastUtil.toastMsg(R.string.auth_verify_name_fail);
            } else if (!TextUtil.isIDNOLegal(idno)) {
                ToastUtil.toastMsg(R.string.auth_verify_id_code_fail);
            } else {
                mBtnOk.setEnabled(false);
                AuthEngine.getInstance().certification(name, idno);
            }
        }
    }

    @Override
    public void handleUIEvent(Message msg) {
        XLog.d("handleUIEvent " + msg.what);
        switch (msg.what) {
            case 10160:
                ToastUtil.toastMsg(R.string.auth_success);
                finish();
                break;
            case 10161:
                mBtnOk.setEnabled(true);
                ToastUtil.toastMsg(R.string.auth_fail);
                break;
            default:
                break;
        }
    }
}
