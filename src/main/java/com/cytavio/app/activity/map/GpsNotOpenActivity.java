package com.cytavio.app.activity.map;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.cytavio.app.activity.BaseActivity;
import com.cytavio.app.link.IntentUtils;
import com.cytavio.app.st.STConst;
import com.cytavio.app.st.StatisticManager;
import com.cytavio.app.utils.PhoneUtil;
import com.cytavio.x2.R;

/**
 * Shown when the nearby-merchant list gets no location. Its button asks for the location
 * permission or opens the location settings; coming back with both in place reopens the list.
 */
public class GpsNotOpenActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set once the user went to the permission prompt or the settings, so a fix that fails for
     * another reason does not bounce between this page and the list.
     */
    private boolean mAsked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gps_not_open_layout);
        findViewById(R.id.ensure).setOnClickListener(this);
    }

    @Override
    public long getActivityPageId() {
        return STConst.ST_PAGE_NEARBY_MERCHANT_GPS_NOT_OPEN;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAsked && hasPermission() && isProviderEnabled()) {
            StatisticManager.onAction(STConst.ST_ACTION_NEARBY_MERCHANT_GPS_OPEN);
            startActivity(new Intent(this, NearbyMerchantListActivity.class));
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ensure) {
            mAsked = true;
            if (!hasPermission()) {
                PhoneUtil.checkAndRequestCoarseLocationPermission(this, PhoneUtil.REQUEST_CODE_ACCESS_COARSE_LOCATION,
                        new PhoneUtil.Callback() {
                            @Override
                            public void onPermissionGet() {
                                openLocationSettings();
                            }
                        });
            } else {
                openLocationSettings();
            }
        }
    }

    private void openLocationSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        if (IntentUtils.hasAbility(this, intent)) {
            startActivity(intent);
        }
    }

    private boolean hasPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    private boolean isProviderEnabled() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                || lm.isProviderEnabled(LocationManager.GPS_PROVIDER));
    }
}
