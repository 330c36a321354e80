package com.cytavio.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cytavio.app.Global;
import com.cytavio.app.component.dialog.XinDialog;
import com.cytavio.app.engine.AppSettingEngine;
import com.cytavio.app.engine.SelfUpdateEngine;
import com.cytavio.app.link.IntentUtils;
import com.cytavio.app.utils.ToastUtil;
import com.cytavio.data.struct.AppSetting;
import com.cytavio.data.struct.SelfUpdateInfo;
import com.cytavio.x2.R;

/**
 * About page: version with the update check, agreement and introduction pages from the app
 * settings, a link to rate the app in a market, and the QQ / WeChat contacts.
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
    private AppSetting mSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us_layout);
        mSetting = AppSettingEngine.getInstance().getSetting();

        ((TextView) findViewById(R.id.app_version)).setText(Global.getAppVersionName());
        if (mSetting != null) {
            ((TextView) findViewById(R.id.qq_number)).setText(mSetting.qq_number);
            ((TextView) findViewById(R.id.weixin)).setText(mSetting.weixin_name);
        }
        if (getNewVersion() != null) {
            findViewById(R.id.new_version).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.check_version).setOnClickListener(this);
        findViewById(R.id.user_agreement).setOnClickListener(this);
        findViewById(R.id.company_introduction).setOnClickListener(this);
        findViewById(R.id.grade).setOnClickListener(this);
    }

    /**
     * The known update when it is newer than this build, else null.
     */
    private SelfUpdateInfo getNewVersion() {
        SelfUpdateInfo info = SelfUpdateEngine.getInstance().getData();
        if (info != null && info.versionCode > Global.getAppVersionCode()) {
            return info;
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_version: {
                SelfUpdateInfo info = getNewVersion();
                if (info == null) {
                    ToastUtil.toastMsg(R.string.latest_version);
                } else {
                    // Same update popup as the home page.
                    XinDialog.DialogInfo dialogInfo = new XinDialog.DialogInfo();
                    dialogInfo.title = "更新提示";
                    dialogInfo.positive = "确定";
                    if (!info.force) {
                        dialogInfo.negative = "取消";
                    }
                    dialogInfo.content = info.release_note;
                    dialogInfo.popType = 2;
                    dialogInfo.isPClickClose = false;
                    dialogInfo.data = info;
                    IntentUtils.forward2PopupActivity(this, dialogInfo);
                }
                break;
            }
            case R.id.user_agreement:
                if (mSetting != null) {
                    IntentUtils.forward2LinkProxy(this, mSetting.agreements_url, getString(R.string.about_us_user_agreement));
                }
                break;
            case R.id.company_introduction:
                if (mSetting != null) {
                    IntentUtils.forward2LinkProxy(this, mSetting.introduce_url, getString(R.string.about_us_company_introduction));
                }
                break;
            case R.id.grade: {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                if (IntentUtils.hasAbility(this, intent)) {
                    startActivity(intent);
                } else {
                    ToastUtil.toastMsg(R.string.dialog_not_found_activity);
                }
                break;
            }
            default:
                break;
        }
    }
}
