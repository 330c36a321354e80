/*
 * Passes the launching intent's data URI, with all of the intent's extras, to IntentUtils.forward
 * using itself as the context, then finishes right away, even when the intent has no data.
 */
package com.cytavio.app.link;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class LinkProxyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			Uri forwardUri = intent.getData();
			if (forwardUri != null) {
				forward(forwardUri);
			}
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void forward(Uri uri) {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		IntentUtils.forward(LinkProxyActivity.this, uri, extras);
	}
}
