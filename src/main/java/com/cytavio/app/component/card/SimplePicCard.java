/*
 * Card for the picture type: it inflates its layout and finds the picture and background views,
 * but initData leaves them unfilled.
 */
package com.cytavio.app.component.card;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.cytavio.x2.R;

/**
 * 主要显示照片。
 */
public class SimplePicCard extends BaseCard {
	private View mViewBackground;
	private ImageView mIvPic;

	SimplePicCard(Context context, CardInfo cardInfo) {
		super(context, cardInfo);
	}

	@Override
	protected void initView() {
		mContentView = View.inflate(getContext(), R.layout.simple_pic_card, this);
		mIvPic = (ImageView) findViewById(R.id.pic);
		mViewBackground = findViewById(R.id.background);
	}

	@Override
	protected void initData() {

	}
}
