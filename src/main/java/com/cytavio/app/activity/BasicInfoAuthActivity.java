/*
 * Collects a user's name, ID number, employer, city, detailed address and one contact, and submits
 * them through AuthEngine.basic_auth. onCreate asks UserEngine for the stored info. When event
 * 10172 arrives, initData fills the form from either the server copy or the locally saved extras,
 * depending on whether an MD5 of the server copy matches the one saved in onDestroy. Text watchers
 * and picker results call checkState, which after a short delay copies the views into the volatile
 * fields and enables the confirm button. Events 10164 and 10165 report the submit outcome, and
 * 10262 delivers the chosen city text.
 */
package com.cytavio.app.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cytavio.app.Settings;
import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.engine.AuthEngine;
import com.cytavio.app.engine.FinanceEngine;
import com.cytavio.app.engine.UserEngine;
import com.cytavio.app.event.UIEventListener;
import com.cytavio.app.link.IntentUtils;
import com.cytavio.app.utils.MD5;
import com.cytavio.app.utils.PhoneUtil;
import com.cytavio.app.utils.TextUtil;
import com.cytavio.app.utils.ToastUtil;
import com.cytavio.app.utils.ViewUtils;
import com.cytavio.data.XResponse;
import com.cytavio.data.struct.BasicInfo;
import com.cytavio.data.struct.Friend;
import com.cytavio.x2.R;

public class BasicInfoAuthActivity extends BaseActivity implements View.OnClickListener, UIEventListener, TextWatcher {
	private EditText mEtName;
	private EditText mEtIdentity;
	private EditText mEtCompany;
	private EditText mEtAddress;

	private TextView mTvAddressChosen; // 所在城市
	private TextView mTvContacts; // 联系人
	private TextView mTvConfirm;
	private TextView mHintAddrSelect;
	private TextView mTvContactsSelect;

	/**
	 * These snapshots are refreshed from the views by checkState's delayed runnable, and doAuth
	 * reads them, so a submit uses the values of the last completed check rather than the live
	 * text.
	 */
	private volatile String mName;
	private volatile String mIdentity;
	private volatile String mCompany;
	private volatile String mAddressChosen;
	private volatile String mAddressDetailed;

	private volatile String mContact;
	private volatile String mContactPhone;

	/**
	 * Keeps at most one delayed check pending, so several edits within 100 ms collapse into a
	 * single check.
	 */
	private volatile boolean bDoing = false;
	private BasicInfo mBasicInfo = new BasicInfo();
	/**
	 * Set by any edit to the name, company or address fields, including setText calls that
	 * initData itself makes on them; once true, initData no longer overwrites the form.
	 */
	private volatile boolean bSet = false;

	/**
	 * Holds the MD5 of the server copy's toString(), compared by initData to tell whether the
	 * server data changed since the last visit.
	 */
	private static final String KEY_INFO_SERVER = "serverBasicInfo";
	/**
	 * Holds "company,city,address,contact" as one comma-joined string, e.g. "Co,P C R,Road 5,Ann
	 * 123"; a null field is written as "null".
	 */
	private static final String KEY_INFO_LOCAL = "localBasicInfo";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.basic_auth_layout);
		initView();
		UserEngine.getInstance().getBasicInfoData(); // 获取基本信息数据
		// Registered in onCreate and removed in onDestroy, unlike the other events, so the city
		// result still arrives while this activity is stopped behind the city page.
		XApp.self().getEventController().addUIEventListener(10262, this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// These listen only while visible, so a 10172 sent while the activity is stopped is not
		// received.
		XApp.self().getEventController().addUIEventListener(10164, this);
		XApp.self().getEventController().addUIEventListener(10165, this);
		XApp.self().getEventController().addUIEventListener(10172, this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		XApp.self().getEventController().removeUIEventListener(10164, this);
		XApp.self().getEventController().removeUIEventListener(10165, this);
		XApp.self().getEventController().removeUIEventListener(10172, this);
	}

	@TargetApi(9)
    @Override
	protected void onDestroy() {
		super.onDestroy();
		XApp.self().getEventController().removeUIEventListener(10262, this);
		// Saving the hash together with the local record lets initData restore the local values
		// only while the server copy is unchanged.
		Settings.get().set(KEY_INFO_SERVER, MD5.toMD5(mBasicInfo.toString()));
		// 工作单位
		// 所在城市
		// 详细地址
		// The contact is stored in full, not as the shortened text shown for a long name.
		Settings.get().set(KEY_INFO_LOCAL, mCompany + "," + mAddressChosen + "," + mAddressDetailed + "," + (TextUtils.isEmpty(mTvContacts.getText()) ? "" : mContact + " " + mContactPhone));
	}

	@Override
	public long getActivityPageId() {
		return super.getActivityPageId();
	}

	/**
	 * Name, company and address share this activity's watcher, which sets bSet; the ID field gets
	 * its own watcher that reformats the number.
	 */
	private void initView() {
		mEtName = (EditText) findViewById(R.id.name_input);
		mEtIdentity = (EditText) findViewById(R.id.idno_input);
		mEtCompany = (EditText) findViewById(R.id.et_company);
		mEtAddress = (EditText) findViewById(R.id.addr_input);
		mTvAddressChosen = (TextView) findViewById(R.id.org_address_show);
		mTvConfirm = (TextView) findViewById(R.id.basic_post);
		View city_layout = findViewById(R.id.city_layout);
		View layout_contacts = findViewById(R.id.layout_contact);
		mHintAddrSelect = (TextView) findViewById(R.id.address_select_hint);
		mTvContactsSelect = (TextView) findViewById(R.id.tv_contacts_select);
		mTvContacts = (TextView) findViewById(R.id.tv_contacts_show);
		mTvContactsSelect.setOnClickListener(this);
		mEtAddress.addTextChangedListener(this);
		mEtCompany.addTextChangedListener(this);
		mEtName.addTextChangedListener(this);
		city_layout.setOnClickListener(this);
		layout_contacts.setOnClickListener(this);
		mTvConfirm.setOnClickListener(this);
		mEtIdentity.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reformats only on single-character insertions. Deletions and pastes keep the
				// text as typed, and mIdentity takes that text as it stands.
				if (count == 1) {
					if (s != null) {
						// Text longer than 22 characters is no longer reformatted.
						if (s.toString().length() > 22) {
							return;
						}
						int length = s.toString().length();
						String result = TextUtil.formatIDNO(s.toString());
						int len = result.length();
						int l = 0;
						// l is the length of the previous formatted value, used below to compute
						// how far the cursor moves.
						if (mIdentity != null) {
							l = mIdentity.length();
						}
						XLog.d("length:" + length + " len:" + length + "==" + mIdentity + "." + s.toString());
						// setText re-enters this watcher as a whole-text replacement, so that pass
						// takes the non-single-character branch and stores the text as it stands.
						if (length != len) {
							mIdentity = result;
							mEtIdentity.setText(result);
							// Moves the cursor by the growth against the previous value. For
							// example, 6 typed digits becoming 7 characters with a space gives lengthDelta
							// 1, so the cursor lands after the new digit. A drop of 2 steps back
							// one position.
							int lengthDelta = len - l;
							if (lengthDelta > 0)
								mEtIdentity.setSelection(start + lengthDelta);
							else if (lengthDelta == -2) {
								mEtIdentity.setSelection(start - 1);
							}
						} else {
							// The length did not change, so the text stays and only the stored
							// value is formatted.
							mIdentity = TextUtil.formatIDNO(s.toString());
						}
					}
				} else if (s != null) {
					mIdentity = s.toString();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				checkState();
			}
		});
		
		
		mEtIdentity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (!TextUtils.isEmpty(mIdentity)) {
						// Spaces added by the formatter are stripped before validation; the check
						// runs only when focus leaves, and entering the field moves the cursor to
						// the end.
						String tmp = mIdentity.replace(" ", "");
						boolean bLegal = TextUtil.isIDNOLegal(tmp);
						if (!bLegal) {
							// 弹出身份证号码不合法
							ToastUtil.ToastShow(BasicInfoAuthActivity.this, null, R.layout.bad_idno);
						}
					}
				} else {
					mEtIdentity.setSelection(mEtIdentity.getText().length());
				}
			}
		});
	}

	/**
	 * Runs on each 10172 until bSet is true, so later responses do not discard what the user
	 * typed.
	 */
	private void initData() {
		if (!bSet) {
			mBasicInfo = UserEngine.getInstance().getBasicInfo();
			String infoServer = Settings.get().getString(KEY_INFO_SERVER, null); // 服务器返回的信息
			if (mBasicInfo != null) {
				if (!TextUtils.isEmpty(mBasicInfo.mName)) {
					mName = mBasicInfo.mName;
					mEtName.setText(mBasicInfo.mName);
					// A name or ID already on the server is shown and locked against editing.
					mEtName.setEnabled(false);
				}

				if (!TextUtils.isEmpty(mBasicInfo.mIdentity)) {
					mIdentity = mBasicInfo.mIdentity;
					mEtIdentity.setText(TextUtil.formatIDNO(mIdentity));
					mEtIdentity.setEnabled(false);
				}

				// 服务器上没改过
				if (MD5.toMD5(mBasicInfo.toString()).equals(infoServer)) {
					String localInfo = Settings.get().getString(KEY_INFO_LOCAL, null);
					if (!TextUtils.isEmpty(localInfo)) {
						String[] split;
						try {
							// String.split drops trailing empty parts, so "Co,,Road 5," yields
							// three items; split[3] then throws, is caught, and the fields already
							// set stay filled.
							split = localInfo.split(",");
							ViewUtils.setText(mEtCompany, split[0]);
							ViewUtils.setText(mTvAddressChosen, split[1]);
							ViewUtils.setText(mEtAddress, split[2]);
							ViewUtils.setText(mTvContacts, split[3]);
							String[] split2 = mTvContacts.getText().toString().split(" ");
							mContact = split2[0];
							mContactPhone = split2[1];
						} catch (ArrayIndexOutOfBoundsException e) {
							e.printStackTrace();
						}
					}
				} else {
					ViewUtils.setText(mEtCompany, mBasicInfo.mCompany);
					// The city is shown only when all three parts exist, joined by single spaces,
					// the same form checkState compares against.
					if (!TextUtils.isEmpty(mBasicInfo.mProvince) && !TextUtils.isEmpty(mBasicInfo.mCity) && !TextUtils.isEmpty(mBasicInfo.mRegion)) {
						mTvAddressChosen.setText(mBasicInfo.mProvince + " " + mBasicInfo.mCity + " " + mBasicInfo.mRegion);
					}
					ViewUtils.setText(mEtAddress, mBasicInfo.mAddress);
					if (!TextUtils.isEmpty(mBasicInfo.mContacts) && !TextUtils.isEmpty(mBasicInfo.mContactsPhone)) {
						mTvContacts.setText(mBasicInfo.mContacts + " " + mBasicInfo.mContactsPhone);
						mContact = mBasicInfo.mContacts;
						mContactPhone = mBasicInfo.mContactsPhone;
					}
				}
			}
			checkState();
		}
	}

	@Override
	public void handleUIEvent(Message msg) {
		switch (msg.what) {
		case 10164:
			// 基本交易资料授权成功
			ToastUtil.ToastShow(this, null, R.layout.toast_layout);
			// The one-second delay lets the success toast show before the finances are refreshed
			// and the page closes.
			mTvAddressChosen.postDelayed(new Runnable() {
				@Override
				public void run() {
					FinanceEngine.getInstance().getFinances(true);
					finish();
				}
			}, 1000);
			mTvConfirm.setEnabled(true);
			break;
		case 10165:
			if (msg.obj instanceof XResponse) {
				XResponse res = (XResponse) msg.obj;
				int errorCode = res.code;
				if (errorCode == 4001) // 证件授信不能修改
				{
					ToastUtil.toastMsg("用户已经完成授信，不能修改基础授权信息");
				} else if (errorCode == 4002) // 证件已经被其他账号使用
				{
					ToastUtil.toastMsg("当前身份证已经被其他用户使用");
				} else if (errorCode == 4003) // 实名过了，不能修改实名信息
				{
					ToastUtil.toastMsg("已经实名过了，无法修改实名信息");
				} else if (errorCode == 3001) {
					ToastUtil.toastMsg("系统故障，授权基本信息失败");
				} else if (errorCode == 2003) {
					ToastUtil.toastMsg("输入的信息不能包含Emoji表情哦~");
				} else if (errorCode == 2002) {
					ToastUtil.toastMsg(res.message);
				}
			} else if (msg.obj instanceof Integer) {
			}
			// Any failure re-enables the button so the user can correct the input and submit
			// again.
			mTvConfirm.setEnabled(true);
			break;
		case 10172: // 服务器返回数据成功
			initData();
			break;
		case 10262: // 回调地址
			// The instanceof test alone already rejects null.
			if (msg.obj != null && msg.obj instanceof String) {
				mAddressChosen = (String) msg.obj;
				mTvAddressChosen.setText((String) msg.obj);
				mHintAddrSelect.setText("");
				checkState();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.city_layout:
			IntentUtils.forward2Page(this, "city_select");
			break;
		case R.id.layout_contact:
		case R.id.tv_contacts_select:
			doSelectContacts();
			break;
		case R.id.basic_post:
				// Disabling before doAuth blocks a double submit; the button comes back through
				// doAuth's validation failures or through event 10164 or 10165.
				mTvConfirm.setEnabled(false);
				doAuth();
			break;
		default:
			break;
		}
	}
	
	/**
	 * If permission is already granted, the callback opens the picker; otherwise the grant arrives
	 * in onRequestPermissionsResult, which opens the same picker.
	 */
	private void doSelectContacts() {
		PhoneUtil.checkAndRequestReadContactPermission(this, PhoneUtil.REQUEST_CODE_REQUEST_READ_CONTACT_PERMISSION, new PhoneUtil.Callback() {
			
			@Override
			public void onPermissionGet() {
				IntentUtils.forward2Page4Result(BasicInfoAuthActivity.this, "choose_contact", 0);
			}
		});
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first grant result is checked, and only for the contacts request code.
		if(grantResults!=null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == PhoneUtil.REQUEST_CODE_REQUEST_READ_CONTACT_PERMISSION) {
			IntentUtils.forward2Page4Result(BasicInfoAuthActivity.this, "choose_contact", 0);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK, and request code 0 matches the one passed to
		// forward2Page4Result.
		if (resultCode == -1) {
			if (requestCode == 0) {
				Friend friend = (Friend) data.getExtras().getSerializable("choose_contact");
				if (friend != null) {
					mContact = friend.name;
					mContactPhone = friend.phone;
					if (!TextUtils.isEmpty(mContact) && !TextUtils.isEmpty(mContactPhone)) {
						// Names longer than four characters are shortened for display, e.g.
						// "Alexander" becomes "Alex... 555", while mContact keeps the full name
						// for submitting and saving.
						if (friend.name.length() > 4) {
							mTvContacts.setText(friend.name.substring(0, 4) + "... " + friend.phone);
						} else {
							mTvContacts.setText(friend.name + " " + friend.phone);
						}
						mTvContactsSelect.setText("");
						checkState();
					}
				}
			}
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	}

	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any edit to these shared fields marks the form as user-set, which stops initData from
		// refilling it.
		bSet = true;
	}
	@Override
	public void afterTextChanged(Editable s) {
		checkState();
	}

	/**
	 * Uses the snapshots from the last checkState; the detailed address must be 5 to 60 characters
	 * and the company 2 to 20, so a company of "A" is rejected.
	 */
	private void doAuth() {
		if (TextUtils.isEmpty(mIdentity))
			return;
		if (TextUtils.isEmpty(mAddressDetailed) || mAddressDetailed.length() < 5 || mAddressDetailed.length() > 60) {
			ToastUtil.toastMsg("工作单位地址不合法!" );
			mTvConfirm.setEnabled(true);
			return;
		}
		if (TextUtils.isEmpty(mCompany) || mCompany.length() < 2 || mCompany.length() > 20) {
			ToastUtil.toastMsg("工作单位不合法!" + mCompany);
			mTvConfirm.setEnabled(true);
			return;
		}
		// The server receives the ID number without the display spaces.
		String tmp = mIdentity.replace(" ", "");
		AuthEngine.getInstance().basic_auth(this, mName, tmp, mAddressChosen, mCompany, mAddressDetailed, mContact, mContactPhone);
	}

	/**
	 * 校验保存按钮状态
	 */
	private void checkState() {
		// Debounces checks: the first call schedules a run 100 ms later, and calls made before it
		// runs are ignored.
		if (!bDoing) {
			bDoing = true;
			mTvConfirm.postDelayed(new Runnable() {
				@Override
				public void run() {
					boolean bCanSave = false;
					String _idno = mEtIdentity.getText().toString();
					mName = mEtName.getText().toString();
					mIdentity = mEtIdentity.getText().toString();
					mCompany = mEtCompany.getText().toString();
					mAddressDetailed = mEtAddress.getText().toString();
					mAddressChosen = (String) mTvAddressChosen.getText();
					String tmp = "";
					if (!TextUtils.isEmpty(_idno)) {
						tmp = _idno.replace(" ", "");
					}
					String contacts=(String)mTvContacts.getText();
					if (TextUtil.isNameLegal(mName) && TextUtil.isIDNOLegal(tmp) && 
							!TextUtils.isEmpty(mCompany) && !TextUtils.isEmpty(mAddressChosen) && !TextUtils.isEmpty(mAddressDetailed) &&
							!TextUtils.isEmpty(contacts)) {
						// Saving is enabled only when some field differs from the server copy, so
						// an unchanged, valid form leaves the button disabled; name and ID are not
						// part of this comparison.
						if (!mCompany.equals(mBasicInfo.mCompany) || !mAddressChosen.equals(mBasicInfo.mProvince + " " + mBasicInfo.mCity + " " + mBasicInfo.mRegion)
								|| !mAddressDetailed.equals(mBasicInfo.mAddress) || !contacts.equals(mBasicInfo.mContacts + " " + mBasicInfo.mContactsPhone)) {
							bCanSave = true;
						}
					}
					if (!bCanSave) {
						mTvConfirm.setText(R.string.sure);
						mTvConfirm.setEnabled(false);
					} else {
						mTvConfirm.setText(R.string.save_change);
						mTvConfirm.setEnabled(true);
					}
					bDoing = false;
				}
			}, 100);
		}
	}

}
