package com.cytavio.app.activity.map;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavio.app.AppTestSupport;
import com.cytavio.app.activity.MainActivity;
import com.cytavio.app.link.LinkProxyActivity;
import com.cytavio.stub.server.StubServer;
import com.cytavio.x2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 32 and 33: nearby merchants from the location fix, their list and their map. */
@RunWith(RobolectricTestRunner.class)
public class NearbyMerchantTest {

    private StubServer server;
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        // the screens stop and destroy their location clients, so no SDK thread calls back later
        for (ActivityController<? extends Activity> c : opened) {
            c.pause().stop().destroy();
        }
        server.stop();
    }

    /** The nearby list as the Home tab's entry opens it. */
    private ActivityController<NearbyMerchantListActivity> openNearbyList() {
        AppTestSupport.login(server, "13900000001");
        MainActivity home = AppTestSupport.openHome().get();
        AppTestSupport.homeTab(home, "附近商户").performClick();
        Intent proxy = shadowOf(home).getNextStartedActivity();
        LinkProxyActivity link = Robolectric.buildActivity(LinkProxyActivity.class, proxy).setup().get();
        Intent list = shadowOf(link).getNextStartedActivity();
        assertEquals(NearbyMerchantListActivity.class.getName(), list.getComponent().getClassName());
        ActivityController<NearbyMerchantListActivity> c = Robolectric.buildActivity(NearbyMerchantListActivity.class, list);
        opened.add(c);
        return c.setup();
    }

    /**
     * GPS fixes from the device's receiver at the given WGS-84 point, once an emulated second, until
     * done. The location SDK runs its own threads in real time, so each step leaves them some.
     */
    private void gpsFixesUntil(double lat, double lng, BooleanSupplier done) throws InterruptedException {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        for (int s = 0; s < 60 && !done.getAsBoolean(); s++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(lat);
            fix.setLongitude(lng);
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            shadowOf(lm).simulateLocation(fix);
            for (int i = 0; i < 10 && !done.getAsBoolean(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(30);
            }
        }
        System.out.println("DEBUG lm requests " + shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER));
        assertTrue("no location fix", done.getAsBoolean());
    }

    @Test
    public void nearbyMerchantsAreListedByDistanceFromTheFix() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        NearbyMerchantListActivity list = openNearbyList().get();
        final ListView view = (ListView) list.findViewById(R.id.list_view);

        // on the river's south bank, near the appliance store
        List<android.os.Message> got = AppTestSupport.listen(10430);
        list.mLocationClient.setLocationListener(loc -> System.out.println("DEBUG fix " + loc.getErrorCode() + " " + loc.getErrorInfo() + " " + loc.getLatitude() + "," + loc.getLongitude()));
        list.mLocationClient.setLocationListener(list.mLocationListener);
        gpsFixesUntil(30.2110, 120.2070, () -> { if (shadowOf(list).peekNextStartedActivity() != null) System.out.println("DEBUG started " + shadowOf(list).peekNextStartedActivity()); if (!got.isEmpty()) System.out.println("DEBUG 10430 " + got.get(0).obj + " " + com.cytavio.app.engine.MerchantEngine.getInstance().getNearbyMerchants()); return view.getAdapter() != null && view.getAdapter().getCount() > 0; });

        assertEquals(2, view.getAdapter().getCount());
        TextView first = (TextView) view.getAdapter().getView(0, null, view).findViewById(R.id.merchant_name);
        TextView second = (TextView) view.getAdapter().getView(1, null, view).findViewById(R.id.merchant_name);
        assertEquals("滨江家电城", first.getText().toString());
        assertEquals("西湖数码店", second.getText().toString());
    }
}
