/*
 * A dialog that shows an app update's version name and release notes, and whose update-now button
 * opens the download address through a browser chooser. The texts, the address and both click
 * listeners are set only when the dialog info's data is a SelfUpdateInfo. With other data this
 * class leaves the views unfilled and sets no listeners on them.
 */
package com.cytavio.app.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cytavio.app.component.dialog.XinDialog;
import com.cytavio.data.struct.SelfUpdateInfo;
import com.cytavio.x2.R;

public class VersionUpdateDialog extends XinDialog {

    private String mUrl;

    public VersionUpdateDialog(Context context, DialogInfo info) {
        super(context, R.layout.dialog_version_update, info);
        initialView(info);
    }

    private void initialView(DialogInfo info) {
        //init UI
        TextView tvVersion = (TextView) findViewById(R.id.tv_version);
        TextView tvUpdateContent = (TextView) findViewById(R.id.tv_update_content);
        TextView tvUpdateLater = (TextView) findViewById(R.id.tv_update_later);
        TextView tvUpdateNow = (TextView) findViewById(R.id.tv_update_now);
        if (info.data instanceof SelfUpdateInfo) {
            SelfUpdateInfo updateInfo = (SelfUpdateInfo) info.data;
            // A forced update hides the later button and leaves only update now visible among the
            // two buttons.
            if (updateInfo.force) {
                tvUpdateLater.setVisibility(View.GONE);
            } else {
                tvUpdateLater.setVisibility(View.VISIBLE);
            }
            tvUpdateLater.setOnClickListener(this);
            tvUpdateNow.setOnClickListener(this);

            tvUpdateContent.setText(updateInfo.release_note);
            tvVersion.setText(updateInfo.versionName);
            mUrl = updateInfo.download_url;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_update_later:
                ((Activity) getContext()).finish();
                break;
            case R.id.tv_update_now:
                // With a null or empty address, update now does nothing.
                if (!TextUtils.isEmpty(mUrl)) {
                    getContext().startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl)), "请选择浏览器"));
                }
                break;
        }
    }
}
