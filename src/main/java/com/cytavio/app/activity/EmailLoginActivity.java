/*
 * Collects an email address and password and passes both to AuthEngine, then reacts to two UI
 * events from the app's event controller. Typing in either field runs afterTextChanged, which
 * enables the submit view only when both fields are non-empty. A submit click shows a progress
 * overlay and hands both strings to AuthEngine.setEmail. The activity is registered for events
 * 10210 and 10211 only between onStart and onStop: 10210 closes the screen and 10211 shows a
 * failure toast.
 */
package com.cytavio.app.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytavio.app.XApp;
import com.cytavio.app.engine.AuthEngine;
import com.cytavio.app.event.UIEventListener;
import com.cytavio.app.utils.HandlerUtils;
import com.cytavio.app.utils.ToastUtil;
import com.cytavio.x2.R;

public class EmailLoginActivity extends BaseActivity implements View.OnClickListener, TextWatcher, UIEventListener{

    private static final int SUBMIT_FINISH = 1;

    private View submit;
    private AutoCompleteTextView email_account;
    private EditText email_password;
    private TextView progress_tv;
    private ProgressBar progressBar;
    private View progress_page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.email_login_layout);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each registration here is paired with a removal in onStop, so the controller does not
        // keep this activity as a listener after it stops.
        XApp.self().getEventController().addUIEventListener(10210, this);
        XApp.self().getEventController().addUIEventListener(10211, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        XApp.self().getEventController().removeUIEventListener(10210, this);
        XApp.self().getEventController().removeUIEventListener(10211, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        // This activity is the TextWatcher for both fields, so a change in either one re-evaluates
        // whether submit is enabled.
        email_account = (AutoCompleteTextView)findViewById(R.id.email_account);
        email_password = (EditText)findViewById(R.id.email_password);
        email_account.addTextChangedListener(this);
        email_password.addTextChangedListener(this);
        submit = findViewById(R.id.submit);
        submit.setOnClickListener(this);
        progress_page = findViewById(R.id.progress_page);
        progress_tv = (TextView)findViewById(R.id.progress_tv);
        progressBar = (ProgressBar)findViewById(R.id.progress_bar);
    }

    /**
     * Shows the progress overlay and hides it again after 1000 ms on the main handler, while the
     * mailbox login goes to the server.
     */
    private void showProgressPage() {
        progress_page.setVisibility(View.VISIBLE);
        // The hide is timed rather than tied to event 10210 or 10211, so after 1000 ms the overlay
        // goes away whether or not a result has arrived.
        HandlerUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideProgressPage();
            }
        }, 1000);
    }

    private void doSubmit() {
        showProgressPage();
        // Both strings are passed as typed, without trimming; the outcome comes back later as
        // event 10210 or 10211 through handleUIEvent.
        AuthEngine.getInstance().setEmail(email_account.getText().toString(), email_password.getText().toString());
    }

    private void hideProgressPage() {
        progress_page.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Clickability is cleared and restored within the same call, around the synchronous
        // dispatch to doSubmit.
        v.setClickable(false);
        switch (v.getId()) {
            case R.id.submit:
                doSubmit();
                break;
            default:
                break;
        }
        v.setClickable(true);
    }

    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what) {
            // Event 10210 ends the activity; 10211 leaves it open with a toast, so the user can
            // submit again.
            case 10210:
                finish();
                break;
            case 10211:
                ToastUtil.toastMsg(R.string.post_failed);
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean isInputEmpty = true;
        if (!TextUtils.isEmpty(email_account.getText().toString())
                && !TextUtils.isEmpty(email_password.getText().toString())) {
            isInputEmpty = false;
        }
        submit.setEnabled(!isInputEmpty);
    }
}
