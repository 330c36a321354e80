package com.cytavio.app.activity;

import android.os.Bundle;
import android.view.View;

import com.cytavio.x2.R;

/**
 * Shown after an instalment order was paid; the only action returns to the page below.
 */
public class OrderCreateSuccActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_create_succ_layout);
        findViewById(R.id.back_home).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_home) {
            finish();
        }
    }
}
