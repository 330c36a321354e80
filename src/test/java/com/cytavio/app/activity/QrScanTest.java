package com.cytavio.app.activity;

import android.content.Intent;
import android.net.Uri;

import com.cytavio.app.AppTestSupport;
import com.cytavio.app.ServerTest;
import com.cytavio.app.link.LinkProxyActivity;
import com.cytavio.app.utils.MD5;
import com.cytavio.x2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The scanner checks a merchant's pay QR code and opens the order page with its key. */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest extends ServerTest {

    private CaptureActivity scan(String text) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class);
        intent.putExtra(CaptureActivity.KEY_QR_TEXT, text);
        return Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
    }

    @Test
    public void merchantCodeOpensTheOrderPageWithItsKey() {
        String text = server.merchantQrCode("1001", 3000);

        CaptureActivity scanner = scan(text);

        assertTrue(scanner.isFinishing());
        Intent proxy = shadowOf(scanner).getNextStartedActivity();
        assertEquals(LinkProxyActivity.class.getName(), proxy.getComponent().getClassName());
        LinkProxyActivity link = Robolectric.buildActivity(LinkProxyActivity.class, proxy).setup().get();
        Intent order = shadowOf(link).getNextStartedActivity();
        assertEquals(OrderCreateActivity.class.getName(), order.getComponent().getClassName());
        String key = Uri.parse(Uri.parse(text).getQueryParameter("action")).getQueryParameter("key");
        assertEquals(key, order.getStringExtra("key"));
    }

    @Test
    public void badSignatureOrForeignActionIsRefused() {
        String text = server.merchantQrCode("1001", 3000);
        // the amount is the till's: a code whose text was changed no longer matches its signature
        String forged = text.replace("&time=", "&money=1&time=");
        CaptureActivity scanner = scan(forged);
        assertFalse(scanner.isFinishing());
        assertNull(shadowOf(scanner).getNextStartedActivity());
        assertEquals(scanner.getString(R.string.not_pay_qrcode), ShadowToast.getTextOfLatestToast());

        // signed as the vendor signs, but for a page other than pay
        String page = "http://localhost:" + server.port() + "/pages/qr?action="
                + Uri.encode("cytavio://finance") + "&time=1&id=1001";
        CaptureActivity other = scan(page + "&sign=" + MD5.toMD5(page + "@vendor.example"));
        assertFalse(other.isFinishing());
        assertNull(shadowOf(other).getNextStartedActivity());
    }
}
