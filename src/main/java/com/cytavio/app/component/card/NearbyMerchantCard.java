/*
 * Shows one nearby merchant with photo, recommend label, name, distance in metres, phone and
 * address, plus call and navigation buttons. In initView the card registers itself as the click
 * listener for both buttons, and onClick tells them apart by id. The call button requests the call
 * permission through PhoneUtil and dials in the callback. The navigation button opens the merchant
 * map page with the item's list position.
 */
package com.cytavio.app.component.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cytavio.app.XApp;
import com.cytavio.app.activity.map.NearbyMerchantActivity;
import com.cytavio.app.st.STConst;
import com.cytavio.app.st.StatisticManager;
import com.cytavio.app.utils.PhoneUtil;
import com.cytavio.data.struct.NearbyMerchant;
import com.cytavio.x2.R;

public class NearbyMerchantCard extends BaseCard {
	private View mViewRecommend;
	private ImageView mIvMerchantPhoto;
	private TextView mTvMerchantName;
	private TextView mTvDistance;
	private TextView mTvMerchantPhone;
	private TextView mTvMerchantAddress;
	private View mViewCall;
	private View mViewNavigation;

	public NearbyMerchantCard(Context context, CardInfo cardInfo) {
		super(context, cardInfo);
	}

	@Override
	protected void initView() {
		mContentView = View.inflate(getContext() , R.layout.nearby_merchant_card, this);
		mIvMerchantPhoto = (ImageView) findViewById(R.id.merchant_photo);
		mViewRecommend = findViewById(R.id.label_recommend);
		mTvMerchantName = (TextView) findViewById(R.id.merchant_name);
		mTvDistance = (TextView) findViewById(R.id.distance);
		mTvMerchantPhone = (TextView) findViewById(R.id.merchant_phone);
		mViewCall = findViewById(R.id.root_call);
		mViewCall.setOnClickListener(this);
		mTvMerchantAddress = (TextView) findViewById(R.id.merchant_address);
		mViewNavigation = findViewById(R.id.root_navigation);
		mViewNavigation.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		NearbyMerchant merchant = null;
		if(mCardInfo instanceof NearbyMerchant) {
			merchant = (NearbyMerchant) mCardInfo;
		}
		initCardData(merchant);
	}

	private void initCardData(NearbyMerchant merchant) {
		ImageLoader.getInstance().displayImage(merchant.photo, mIvMerchantPhoto, XApp.self().opt);
		// With a null tag the label's visibility is left as it was; otherwise the label shows when
		// the tag contains the keyword.
		if (merchant.tag != null)
			mViewRecommend.setVisibility(merchant.tag.contains("推荐") ? View.VISIBLE : View.INVISIBLE);
		mTvMerchantName.setText(merchant.name);
		// The distance is shown as is with an m suffix, so 350 becomes 350m.
		mTvDistance.setText(merchant.distance + "m");
		mTvMerchantPhone.setText(merchant.phone);
		mTvMerchantAddress.setText(merchant.address);
	}

	@Override
	public void onClick(View v) {
		if (mCardInfo instanceof NearbyMerchant) {
			final NearbyMerchant merchant = (NearbyMerchant) mCardInfo;
			switch (v.getId()) {
			case R.id.root_call:
				StatisticManager.onAction(STConst.ST_ACTION_NEARBY_MERCHANT_LIST_CALL_CLICK);
				// The permission request needs an Activity, so with any other Context the call
				// button only records the statistic.
				if(mContext instanceof Activity) {
					PhoneUtil.checkAndRequestCallPermission((Activity) mContext, PhoneUtil.REQUEST_CODE_REQUEST_CALL_PERMISSION, new PhoneUtil.Callback() {
						@Override
						public void onPermissionGet() {
							try {
								PhoneUtil.makeCall(mContext, merchant.phone);
							} catch (Exception e) {
								// A failing makeCall is caught and only printed, so the card stays
								// usable.
								e.printStackTrace();
							}
						}
					});
				}
				break;
			case R.id.root_navigation:
				StatisticManager.onAction(STConst.ST_ACTION_NEARBY_MERCHANT_LIST_ADDRESS_CLICK);
				Intent intent = new Intent(mContext, NearbyMerchantActivity.class);
				// position is the index written by CardAdapter.getView; FROM_PAGE 1 is passed as
				// is.
				intent.putExtra("MERCHANT_POSITION", mCardInfo.position);
				intent.putExtra("FROM_PAGE", 1);
				mContext.startActivity(intent);
				break;
			}
		}
	}
}
