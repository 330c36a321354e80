/*
 * Card for the text type whose initView and initData do nothing, leaving an empty layout.
 */
package com.cytavio.app.component.card;

import android.content.Context;

public class SimpleTextCard extends BaseCard {

	SimpleTextCard(Context context, CardInfo data) {
		super(context, data);
		
	}

	@Override
	protected void initView() {
		
	}

	@Override
	protected void initData() {
		
	}

}
