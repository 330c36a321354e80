/*
 * Shows an error panel with an image, a title, a hint and a button, and switches its texts between
 * a no-network state and a load-failure state. setErrorType records the state, and the button's
 * click handler reads it later. In the no-network state a click opens the system settings screen;
 * in any other state the click goes to the listener given to setButtonClickListener. Construction
 * registers the view for connectivity events with the shared SystemEventManager, and destory
 * removes that registration. When a connection arrives, the page switches itself to the
 * load-failure state.
 */
package com.cytavio.app.component;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cytavio.app.link.IntentUtils;
import com.cytavio.app.manager.NetworkMonitor;
import com.cytavio.app.manager.SystemEventManager;
import com.cytavio.app.net.APN;
import com.cytavio.x2.R;

public class NormalErrorPage extends RelativeLayout implements
		NetworkMonitor.ConnectivityChangeListener {

	public final static int ERROR_TYPE_FAIL = 2;
	public final static int ERROR_TYPE_NO_WIFI = 3;

	private ImageView errorImg;
	private TextView errorText;
	private TextView errorHint;
	private Button freshBtn;

	/**
	 * Starts in the load-failure state, so a click before any setErrorType call goes to the
	 * caller's listener.
	 */
	private int currentState = ERROR_TYPE_FAIL;

	private Context context;
	private LayoutInflater inflater;
	private OnClickListener listener;

	public NormalErrorPage(Context context) {
		super(context);
		initView(context);
	}

	public NormalErrorPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public NormalErrorPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * The layout is inflated into this view first, because the findViewById lookups below only
	 * find children once they exist.
	 */
	private void initView(Context context) {
		this.context = context;

		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.page_network_disconnected, this);

		errorImg = (ImageView) findViewById(R.id.no_wifi_image);
		errorText = (TextView) findViewById(R.id.no_wifi_text);
		errorHint = (TextView) findViewById(R.id.no_wifi_tips);
		freshBtn = (Button) findViewById(R.id.setting_network);
		freshBtn.setOnClickListener(defaultListener);
		SystemEventManager.getInstance().registerNetWorkListener(this);
	}

	public void setErrorType(int errorType) {
		currentState = errorType;
		int resId = -1;
		// A type that matches neither constant still becomes currentState but leaves every text
		// and visibility unchanged.
		switch (errorType) {
		case ERROR_TYPE_NO_WIFI:
			resId = R.drawable.icon_nowifi;
			errorText.setVisibility(View.VISIBLE);
			errorText.setText(getResources().getString(R.string.disconnected));
			errorHint
					.setText(getResources().getString(R.string.disconnected_tips));
			freshBtn.setText(getResources().getString(
					R.string.disconnected_setting));
			freshBtn.setVisibility(View.VISIBLE);
			break;
		case ERROR_TYPE_FAIL:
			resId = R.drawable.icon_nowifi;
			// INVISIBLE hides the title but keeps its space in the layout, so the image and hint
			// do not shift.
			errorText.setVisibility(View.INVISIBLE);
			errorHint.setText(getResources().getString(R.string.get_content_fail_tips));
			freshBtn.setText(getResources().getString(R.string.get_content_fail_btn_txt));
			freshBtn.setVisibility(View.VISIBLE);
			break;
		}
		// Any Throwable from loading the drawable, such as running out of memory, goes to the
		// shared manager's low-memory handler and does not propagate to the caller.
		try {
			errorImg.setBackgroundResource(resId);
		} catch (Throwable t) {
			SystemEventManager.getInstance().onLowMemory();
		}
	}

	public void setErrorText(String errText, String errHint) {
		errorText.setText(errText);
		this.errorHint.setText(errHint);
	}

	public void setButtonText(String text) {
		freshBtn.setText(text);
	}

	/**
	 * The listener only receives clicks while the state is not ERROR_TYPE_NO_WIFI; a null listener
	 * makes those clicks do nothing.
	 */
	public void setButtonClickListener(OnClickListener listener) {
		this.listener = listener;
	}

	private OnClickListener defaultListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (ERROR_TYPE_NO_WIFI == currentState) {
				Intent myIntent = new Intent(Settings.ACTION_SETTINGS);
				// The settings screen is started only when IntentUtils reports that the intent can
				// be handled; otherwise a short toast is shown.
				if(IntentUtils.hasAbility(getContext(), myIntent)){
					getContext().startActivity(myIntent);
				}else{
					Toast.makeText(getContext(), R.string.dialog_not_found_activity, Toast.LENGTH_SHORT).show();
				};
			} else if (null != listener) {
				listener.onClick(v);
			}
		}
	};

	@Override
	public void onConnectivityChanged(APN oldapn, APN newapn) {
	}

	/**
	 * Any new connection moves the page to the load-failure texts, so later button clicks go to
	 * the caller's listener instead of opening settings.
	 */
	@Override
	public void onConnected(APN newapn) {
		setErrorType(ERROR_TYPE_FAIL);
	}

	@Override
	public void onDisconnected(APN oldapn) {

	}

	public int getCurrentState() {
		return currentState;
	}

	public void destory() {
		SystemEventManager.getInstance().unregisterNetWorkListener(this);
	}
}
