/*
 * Sends a text suggestion through UserEngine.feedback and shows the outcome. The submit view is
 * enabled while the text field is non-empty, and a click checks the content again before sending:
 * empty content, or content longer than MAX_SUGGESTION_LENGTH characters, produces a toast instead
 * of a request. After a request is sent, submit stays disabled until a result event arrives: 10230
 * swaps the input for the success views, and 10231 shows a toast and enables submit again.
 * Listeners for both events are registered in onStart and removed in onStop.
 */
package com.cytavio.app.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.engine.UserEngine;
import com.cytavio.app.event.UIEventListener;
import com.cytavio.app.st.STConst;
import com.cytavio.app.st.StatisticManager;
import com.cytavio.app.utils.ToastUtil;
import com.cytavio.x2.R;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener, UIEventListener {

	/**
	 * Upper bound checked in onClick: a 121-character suggestion is rejected with a toast, while a
	 * 120-character one is sent.
	 */
	private static final int MAX_SUGGESTION_LENGTH = 120;
	
	private EditText et_suggestion;
	private View submit;
	private View icon_success;
	private View tv_success;
	private View tv_thanks;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_layout);
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		XApp.self().getEventController().addUIEventListener(10231, this);
		XApp.self().getEventController().addUIEventListener(10230, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		XApp.self().getEventController().removeUIEventListener(10231, this);
		XApp.self().getEventController().removeUIEventListener(10230, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		et_suggestion = (EditText)findViewById(R.id.et_suggestion);
		et_suggestion.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Only emptiness is checked here, and the length limit is applied at click time,
				// so submit can be enabled for text that is too long.
				submit.setEnabled(s.length() > 0);
			}
		});
		submit = findViewById(R.id.submit);
		submit.setOnClickListener(this);
		icon_success = findViewById(R.id.icon_success);
		tv_success = findViewById(R.id.tv_success);
		tv_thanks = findViewById(R.id.tv_thanks);
	}
	
	private void showSuccessPage() {
		icon_success.setVisibility(View.VISIBLE);
		tv_success.setVisibility(View.VISIBLE);
		tv_thanks.setVisibility(View.VISIBLE);
	}
	
	private void hideSubmitPage() {
		et_suggestion.setVisibility(View.GONE);
		submit.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		v.setClickable(false);
		switch(v.getId()){
		case R.id.submit:
			// The click is recorded before validation, so submits rejected for empty or over-long
			// text are counted too.
			StatisticManager.onAction(STConst.ST_ACTION_FEEDBACK_SUBMIT_CLICK);
			String content = et_suggestion.getText().toString();
			if (TextUtils.isEmpty(content)) {
				ToastUtil.toastMsg("建议内容不能为空哦");
			} else if(content.length() > MAX_SUGGESTION_LENGTH) {
				ToastUtil.toastMsg("不能超过120个字符哦");
			} else {
				// send request
				UserEngine.getInstance().feedback(content);
				// Disabling submit blocks a second request while the first is pending;
				// handleUIEvent enables it again only on event 10231.
				submit.setEnabled(false);
			}
			break;
		}
		v.setClickable(true);
	}

	@Override
	public void handleUIEvent(Message msg) {
		XLog.d("handleUIEvent " + msg.what);
		switch(msg.what) {
		case 10230:
			// show success page
			hideSubmitPage();
			showSuccessPage();
			et_suggestion.setText("");
			break;
		case 10231:
			ToastUtil.toastMsg("连接出现问题，无法提交。");
			// Submit is enabled again, and the text is still in the field, so the same suggestion
			// can be resent.
			submit.setEnabled(true);
			break;
		}
	}
}
