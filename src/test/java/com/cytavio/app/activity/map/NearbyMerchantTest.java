package com.cytavio.app.activity.map;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.cytavio.app.AppTestSupport;
import com.cytavio.app.ServerTest;
import com.cytavio.app.activity.MainActivity;
import com.cytavio.app.activity.PopupActivity;
import com.cytavio.app.component.dialog.XinDialog;
import com.cytavio.app.engine.MerchantEngine;
import com.cytavio.app.link.LinkProxyActivity;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Nearby merchants from the location fix, their list and their map. */
@RunWith(RobolectricTestRunner.class)
public class NearbyMerchantTest extends ServerTest {
    private Application app;
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // the screens stop and destroy their location clients, so no SDK thread calls back later
        for (ActivityController<? extends Activity> c : opened) {
            c.pause().stop().destroy();
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        opened.add(c);
        return c.setup().get();
    }

    /** The nearby list as the Home tab's entry opens it. */
    private NearbyMerchantListActivity openNearbyList() {
        AppTestSupport.login(server, "13900000001");
        MainActivity home = AppTestSupport.openHome().get();
        AppTestSupport.homeTab(home, "附近商户").performClick();
        LinkProxyActivity link = Robolectric.buildActivity(LinkProxyActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        Intent list = shadowOf(link).getNextStartedActivity();
        assertEquals(NearbyMerchantListActivity.class.getName(), list.getComponent().getClassName());
        return open(NearbyMerchantListActivity.class, list);
    }

    /**
     * GPS fixes on the river's south bank, near the appliance store, until the list fills or the location fails
     * first (the list then closes for the GPS-off page); true for the list.
     */
    private static boolean listed(NearbyMerchantListActivity screen) throws InterruptedException {
        ListView list = (ListView) screen.findViewById(R.id.list_view);
        AppTestSupport.gpsFixesUntil(30.2110, 120.2070,
                () -> screen.isFinishing() || list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return !screen.isFinishing();
    }

    /** On the GPS-off page the user taps to turn location on and comes back from the settings; the list opens again. */
    private NearbyMerchantListActivity backFromGpsOff(Intent off) {
        assertEquals(GpsNotOpenActivity.class.getName(), off.getComponent().getClassName());
        ActivityController<GpsNotOpenActivity> page = Robolectric.buildActivity(GpsNotOpenActivity.class, off);
        opened.add(page);
        page.setup();
        page.get().findViewById(R.id.ensure).performClick();
        page.pause().resume();
        Intent again = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(NearbyMerchantListActivity.class.getName(), again.getComponent().getClassName());
        return open(NearbyMerchantListActivity.class, again);
    }

    private TextView cardText(ListView list, int position, int id) {
        return (TextView) list.getAdapter().getView(position, null, list).findViewById(id);
    }

    @Test
    public void merchantsAreListedByDistanceFromTheFix() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE);
        NearbyMerchantListActivity screen = openNearbyList();
        // a first attempt that fails before the SDK takes a fix leads to the GPS-off page: the user tries again there
        if (!listed(screen)) {
            screen = backFromGpsOff(shadowOf(screen).getNextStartedActivity());
            assertTrue(listed(screen));
        }
        ListView list = (ListView) screen.findViewById(R.id.list_view);

        // the closed furniture store is left out
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("滨江家电城", cardText(list, 0, R.id.merchant_name).getText().toString());
        assertEquals("西湖数码店", cardText(list, 1, R.id.merchant_name).getText().toString());
        String near = cardText(list, 0, R.id.distance).getText().toString();
        String far = cardText(list, 1, R.id.distance).getText().toString();
        double nearMetres = Double.parseDouble(near.substring(0, near.length() - 1));
        assertTrue(near, nearMetres < 100);
        assertTrue(far, Double.parseDouble(far.substring(0, far.length() - 1)) > 8000);

        View card = list.getAdapter().getView(0, null, list);
        card.findViewById(R.id.root_call).performClick();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0571-87000002", call.getDataString());
        card.findViewById(R.id.root_navigation).performClick();
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(NearbyMerchantActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(0, map.getIntExtra(NearbyMerchantActivity.KEY_ACTION_MERCHANT_POSITION, -1));
        assertEquals(NearbyMerchantActivity.FROM_MERCHANT_LOCATION,
                map.getIntExtra(NearbyMerchantActivity.KEY_ACTION_FROM_PAGE, -1));
        // the map-mode button opens the map around the user
        screen.findViewById(R.id.btn_right).performClick();
        map = shadowOf(screen).getNextStartedActivity();
        assertEquals(NearbyMerchantActivity.FROM_USER_LOCATION,
                map.getIntExtra(NearbyMerchantActivity.KEY_ACTION_FROM_PAGE, -1));
    }

    @Test
    public void mapMarksTheMerchantsAndNavigatesInWgs84() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE);
        // the list's request for a fix by the appliance store (GCJ-02, as the SDK reports it)
        List<Message> got = AppTestSupport.listen(10430);
        MerchantEngine.getInstance().getNearbyMerchants(true, 30.2086, 120.2115, 10);
        AppTestSupport.waitFor(() -> !got.isEmpty());
        // the digital store's card, second in the list, opens the map on it
        Intent intent = new Intent(app, NearbyMerchantActivity.class);
        intent.putExtra(NearbyMerchantActivity.KEY_ACTION_MERCHANT_POSITION, 1);
        intent.putExtra(NearbyMerchantActivity.KEY_ACTION_FROM_PAGE, NearbyMerchantActivity.FROM_MERCHANT_LOCATION);
        NearbyMerchantActivity map = open(NearbyMerchantActivity.class, intent);
        // what the map view reports once its tiles are drawn
        map.onMapLoaded();
        assertEquals(View.VISIBLE, map.findViewById(R.id.merchant_detail_card).getVisibility());
        assertEquals("西湖数码店", ((TextView) map.findViewById(R.id.merchant_name)).getText().toString());

        // the user pinches the map out until the other store's marker shows, and taps it
        AMap aMap = ((MapView) map.findViewById(R.id.map)).getMap();
        aMap.moveCamera(CameraUpdateFactory.zoomTo(11));
        assertEquals(2, aMap.getMapScreenMarkers().size());
        Marker other = null;
        for (Marker m : aMap.getMapScreenMarkers()) {
            if (m.getPosition().latitude == 30.2084) {
                other = m;
            }
        }
        map.onMarkerClick(other);
        assertEquals("滨江家电城", ((TextView) map.findViewById(R.id.merchant_name)).getText().toString());
        // a tap on a marker of no merchant leaves the card on that store
        map.onMarkerClick(aMap.addMarker(new MarkerOptions().position(new LatLng(30.2000, 120.2000))));

        map.findViewById(R.id.call_phone).performClick();
        assertEquals("tel:0571-87000002", shadowOf(map).getNextStartedActivity().getDataString());

        // no navigation app on the phone
        shadowOf(app).checkActivities(true);
        map.findViewById(R.id.navigation).performClick();
        Intent popup = shadowOf(map).getNextStartedActivity();
        assertEquals(PopupActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals("抱歉，您的手机暂未安装任何导航工具",
                ((XinDialog.DialogInfo) popup.getSerializableExtra("pop_data")).content);

        // with one, it gets the store's WGS-84 point
        ComponentName navigator = new ComponentName("com.example.navigator", "com.example.navigator.Navigate");
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(navigator);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(navigator, geo);
        map.findViewById(R.id.navigation).performClick();
        Uri uri = shadowOf(map).getNextStartedActivity().getData();
        String[] point = uri.getSchemeSpecificPart().split("\\?")[0].split(",");
        assertEquals(30.21083, Double.parseDouble(point[0]), 1e-4);
        assertEquals(120.20667, Double.parseDouble(point[1]), 1e-4);
    }

    @Test
    public void refusedOrFailingLocationLeadsToTheGpsOffPage() throws Exception {
        NearbyMerchantListActivity screen = openNearbyList();
        Intent ask = shadowOf(screen).getNextStartedActivity();
        XinDialog.DialogInfo info = (XinDialog.DialogInfo) ask.getSerializableExtra("pop_data");
        assertEquals("您缺少获取位置信息权限，是否前去设置？", info.content);
        PopupActivity popup = Robolectric.buildActivity(PopupActivity.class, ask).setup().get();
        popup.findViewById(R.id.cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent off = shadowOf(screen).getNextStartedActivity();
        assertTrue(screen.isFinishing());

        // the user allows location in the settings and comes back: the list opens again
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        NearbyMerchantListActivity retry = backFromGpsOff(off);

        // indoors the receiver has no fix, and there is no cell or Wi-Fi to locate by
        for (int step = 0; step < 300 && shadowOf(retry).peekNextStartedActivity() == null; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertEquals(GpsNotOpenActivity.class.getName(),
                shadowOf(retry).getNextStartedActivity().getComponent().getClassName());
        assertTrue(retry.isFinishing());
    }
}
