/*
 * Shows one finance authorization entry with a status badge. initData takes the Finance entry,
 * sets the title, remarks and an icon chosen by workable, then maps the entry's numeric state to
 * one display state. Each state method makes exactly one of the guide, loading, authorized,
 * failure and update views visible, and starts or clears the rotating animation on the loading
 * view. A click either shows a popup with the card's toast or runs doAction, which chooses between
 * a waiting toast, an authenticated toast and forwarding the action.
 */
package com.cytavio.app.component.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cytavio.app.XApp;
import com.cytavio.app.component.dialog.XinDialog;
import com.cytavio.app.engine.UserEngine;
import com.cytavio.app.link.IntentUtils;
import com.cytavio.app.utils.ToastUtil;
import com.cytavio.data.struct.Finance;
import com.cytavio.x2.R;

public class FinanceCard extends BaseCard {
	private View mViewGuide;
	private View mViewAuthorized;
	private View mViewUpdate;
	private View mViewGetting;
	private View mViewGettingWrap;
	private View mViewFailWrap;
	private ImageView mIvIcon;
	private TextView mTvTitle;
	private TextView mTvHint;
	private TextView mTvFailInfo;

	public FinanceCard(Context context, CardInfo cardInfo) {
		super(context, cardInfo);
	}

	@Override
	protected void initView() {
		mContentView = View.inflate(getContext() ,R.layout.finance_card, this);
		mIvIcon = (ImageView) findViewById(R.id.iv_icon);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvHint = (TextView) findViewById(R.id.tv_hint);
		mViewGuide = findViewById(R.id.iv_guide);
		mViewAuthorized = findViewById(R.id.iv_authorized);
		mViewUpdate = findViewById(R.id.iv_update);
		mViewGetting = findViewById(R.id.iv_getting);
		mViewGettingWrap = findViewById(R.id.wrap_getting);
		mViewFailWrap = findViewById(R.id.wrap_fail);
		mTvFailInfo = (TextView) findViewById(R.id.tv_fail_info);
		animation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_rotate);
	}

	private Animation animation;
	@Override
	protected void initData() {
		Finance finance = null;
		if(mCardInfo instanceof Finance) {
			finance = (Finance)mCardInfo;
		}
		initCardData(finance);
		initCardState(finance);
	}

	private void initCardData(Finance finance) {
		mTvTitle.setText(finance.title);
		mTvHint.setText(finance.remarks);
		// The icon follows workable, not the enable flag, so a card that is workable but disabled
		// still shows enable_icon.
		ImageLoader.getInstance().displayImage(
				mCardInfo.workable ? finance.enable_icon : finance.disable_icon, mIvIcon, XApp.self().opt);
	}

	private void initCardState(Finance finance) {
		// States 3, 5 and 6 all use the failure view and differ only in its text. Any other value
		// leaves the views as they were, so a recycled card keeps showing the previous item's
		// state.
		switch (finance.state) {
		case 0:
			stateDefault(finance);
			break;
		case 1:
			stateDataGetting(finance);
			break;
		case 2:
			stateAuthorized(finance);
			break;
		case 3:
			stateFailed(finance, "请重试");
			break;
		case 4:
			stateNeedUpdate(finance);
			break;
		case 5:
			stateFailed(finance, "实名不一致");
			break;
		case 6:
			stateFailed(finance, "未实名认证");
			break;
		default:
		}
	}

	private void stateDefault(Finance finance) {
		mViewGuide.setVisibility(View.VISIBLE);
		// Every state except 1 hides the loading wrapper and clears its animation, so a recycled
		// card does not keep spinning.
		mViewGettingWrap.setVisibility(View.INVISIBLE);
		mViewGetting.clearAnimation();
		mViewAuthorized.setVisibility(View.INVISIBLE);
		mViewFailWrap.setVisibility(View.INVISIBLE);
		mViewUpdate.setVisibility(View.INVISIBLE);
	}

	private void stateDataGetting(Finance finance) {
		mViewGuide.setVisibility(View.INVISIBLE);
		mViewGettingWrap.setVisibility(View.VISIBLE);
		mViewGetting.startAnimation(animation);
		mViewAuthorized.setVisibility(View.INVISIBLE);
		mViewFailWrap.setVisibility(View.INVISIBLE);
		mViewUpdate.setVisibility(View.INVISIBLE);
	}

	private void stateAuthorized(Finance finance) {
		mViewGuide.setVisibility(View.INVISIBLE);
		mViewGettingWrap.setVisibility(View.INVISIBLE);
		mViewGetting.clearAnimation();
		mViewAuthorized.setVisibility(View.VISIBLE);
		mViewFailWrap.setVisibility(View.INVISIBLE);
		mViewUpdate.setVisibility(View.INVISIBLE);
	}

	private void stateNeedUpdate(Finance finance) {
		mViewGuide.setVisibility(View.INVISIBLE);
		mViewGettingWrap.setVisibility(View.INVISIBLE);
		mViewGetting.clearAnimation();
		mViewAuthorized.setVisibility(View.INVISIBLE);
		mViewFailWrap.setVisibility(View.INVISIBLE);
		mViewUpdate.setVisibility(View.VISIBLE);
	}

	private void stateFailed(Finance finance, String failInfo) {
		mViewGuide.setVisibility(View.INVISIBLE);
		mViewGettingWrap.setVisibility(View.INVISIBLE);
		mViewGetting.clearAnimation();
		mViewAuthorized.setVisibility(View.INVISIBLE);
		mViewFailWrap.setVisibility(View.VISIBLE);
		// The fail text is set on each call because states 3, 5 and 6 share this one TextView.
		mTvFailInfo.setText(failInfo);
		mViewUpdate.setVisibility(View.INVISIBLE);
	}

	/**
	 * This override replaces BaseCard's handling: the root id is not checked, and workable chooses
	 * between a popup and doAction.
	 */
	@Override
	public void onClick(View v) {
		if (!mCardInfo.workable) {
			XinDialog.DialogInfo info = new XinDialog.DialogInfo();
			info.content = mCardInfo.toast;
			info.positive = "我知道了";
			info.popType = 0;
			IntentUtils.forward2PopupActivity(mContext, info);
		} else {
			if (mCardInfo instanceof Finance) {
				Finance finance = (Finance) mCardInfo;
				doAction(finance);
			}
		}
	}

	//打开对应的action
	public void doAction(Finance finance) {
		// Order matters. State 1 always gives the waiting toast first. A state 2 card then shows
		// the authenticated toast either when its title contains one of three keywords and
		// facility auth is not set, or whenever facility auth is set. Anything else follows a
		// non-empty action; for example, state 2 with no keyword and no facility auth opens the
		// action link.
		if (finance != null) {
			if (finance.state == 1) {// 数据在获取中
				ToastUtil.toastMsg("数据获取中，请稍作等待。");
			} else if (finance.title.contains("运营商") &&
					finance.state == 2 && !UserEngine.getInstance().isFacilityAuth()) {
				toastAuthed();// 已认证提示
			} else if (finance.title.contains("还款能力") &&
					finance.state == 2 && !UserEngine.getInstance().isFacilityAuth()) {
				toastAuthed();// 已认证提示
			} else if (finance.title.contains("电商") &&
					finance.state == 2 && !UserEngine.getInstance().isFacilityAuth()) {
				toastAuthed();// 已认证提示
			} else if(UserEngine.getInstance().isFacilityAuth() &&
					finance.state == 2) {
				toastAuthed();// 已认证提示
			} else if (!TextUtils.isEmpty(finance.action)) {
				IntentUtils.forward2LinkProxy(mContext, finance.action);
			}
		}
	}

	private void toastAuthed() { // 显示已认证成功的提示
		// The toast layout is inflated without a parent and shown only when its root is a
		// LinearLayout; otherwise nothing appears.
		View v = LayoutInflater.from(mContext).inflate(R.layout.toast_layout, null);
		if (v instanceof LinearLayout) {
			LinearLayout view = (LinearLayout) v;
			TextView toast_txt = (TextView) view.findViewById(R.id.toast_txt);
			toast_txt.setText("您已认证成功");
			ImageView image_view = (ImageView) view.findViewById(R.id.image_view);
			image_view.setImageResource(R.drawable.icon_smile);
			ToastUtil.ToastShow(mContext, view);
		}
	}
}
