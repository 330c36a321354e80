package com.cytavio.app.activity;

import android.os.Bundle;
import android.view.View;

import com.cytavio.app.link.IntentUtils;
import com.cytavio.x2.R;

/**
 * Shown once the credit application was accepted (event 10168 on the finance page); it only leads
 * back to the home tab.
 */
public class CreditAuthActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credit_auth_layout);
        findViewById(R.id.tv_home).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_home) {
            IntentUtils.forward2Page(this, "main");
            finish();
        }
    }
}
