package com.cytavio.app.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavio.app.AppConst;
import com.cytavio.app.AppTestSupport;
import com.cytavio.app.ServerTest;
import com.cytavio.app.XApp;
import com.cytavio.app.component.dialog.XinDialog;
import com.cytavio.app.engine.AuthEngine;
import com.cytavio.app.engine.LoginEngine;
import com.cytavio.app.engine.PayPwdEngine;
import com.cytavio.app.engine.UserEngine;
import com.cytavio.app.link.LinkProxyActivity;
import com.cytavio.x2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The credit centre, reached from the Home credit button, and the credit application. */
@RunWith(RobolectricTestRunner.class)
public class FinanceActivityTest extends ServerTest {
    private ActivityController<FinanceActivity> finance;

    @Before
    public void setUp() {
        LoginEngine.getInstance().clearLogin();
    }

    @After
    public void tearDown() {
        // Destroying the screen stops and destroys its AMap location client.
        if (finance != null) {
            finance.pause().stop().destroy();
        }
    }

    @Test
    public void calculateCreditVerifiesThePasswordLocatesTheDeviceAndApplies() throws Exception {
        AppTestSupport.login(server, "18900000001");
        AppTestSupport.authorise(server, "张三", "33010619900101123X", false, true);
        grantLocation();
        FinanceActivity page = openFromHome();
        ListView list = (ListView) page.findViewById(R.id.list);
        TextView percent = (TextView) page.findViewById(R.id.percent);
        Button submit = (Button) page.findViewById(R.id.calculate_credit);
        waitLong(() -> "75%".equals(percent.getText().toString()));

        // The user authorises Taobao and comes back: its data is being fetched, and the page polls until it is done.
        AppTestSupport.await(() -> AuthEngine.getInstance().taobao_auth("cookie2=3f8a; _nk_=tb_user"), 10166, 10167);
        finance.pause().resume();
        AppTestSupport.waitFor(() -> card(list, 2).findViewById(R.id.wrap_getting).getVisibility() == View.VISIBLE);
        assertEquals("75%", percent.getText().toString());
        waitLong(() -> "100%".equals(percent.getText().toString()));
        assertEquals("电商信息授权成功", toastText());
        assertEquals("提交信息", submit.getText().toString());

        submit.performClick();
        Intent check = AppTestSupport.nextStarted(PayPwdCheckActivity.class);
        assertEquals(1, check.getIntExtra("action_type", 0));
        PayPwdCheckActivity pwd = Robolectric.buildActivity(PayPwdCheckActivity.class, check).setup().get();
        List<Message> located = AppTestSupport.listen(10422, 10423);
        List<Message> applied = AppTestSupport.listen(10168, 10169);
        locate(pwd, submit, () -> !located.isEmpty());
        assertEquals(10422, located.get(0).what);

        AppTestSupport.waitFor(() -> !applied.isEmpty());
        assertEquals(10168, applied.get(0).what);
        assertTrue(page.isFinishing());
        AppTestSupport.nextStarted(CreditAuthActivity.class);
        assertEquals(15, popup(page).popType);
        List<Message> user = AppTestSupport.listen(10170);
        UserEngine.getInstance().getData(true);
        AppTestSupport.waitFor(() -> !user.isEmpty());
        assertEquals(1, UserEngine.getInstance().getFacilityState());
    }

    @Test
    public void aUserWithBaseInfoDoneFindsTheNextCardsOpenAtOnce() throws Exception {
        AppTestSupport.login(server, "18900000001");
        AppTestSupport.authorise(server, "张三", "33010619900101123X", false, true);
        List<Message> cards = AppTestSupport.listen(10200);
        FinanceActivity page = openFromHome();
        ListView list = (ListView) page.findViewById(R.id.list);
        // the first list from the server
        AppTestSupport.waitFor(() -> !cards.isEmpty());
        while (shadowOf(page).getNextStartedActivity() != null) {
        }
        card(list, 2).performClick();
        assertEquals("cytavio://taobao", shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void cardsUnlockInOrderAndCalculateLeadsToTheFirstMissingCard() throws Exception {
        AppTestSupport.login(server, "18900000002");
        List<Message> cards = AppTestSupport.listen(10200);
        FinanceActivity page = openFromHome();
        ListView list = (ListView) page.findViewById(R.id.list);
        TextView percent = (TextView) page.findViewById(R.id.percent);
        AppTestSupport.waitFor(() -> !cards.isEmpty());
        assertEquals("0%", percent.getText().toString());
        assertEquals("未实名认证", ((TextView) card(list, 2).findViewById(R.id.tv_fail_info)).getText().toString());

        card(list, 2).performClick();
        assertEquals("请先完成基本信息认证", popup(page).content);
        page.findViewById(R.id.calculate_credit).performClick();
        XinDialog.DialogInfo missing = popup(page);
        assertEquals("请先完成基本信息认证", missing.content);
        assertEquals("cytavio://identity", missing.positive_action);
        card(list, 0).performClick();
        assertEquals(Uri.parse("cytavio://identity"), AppTestSupport.nextStarted(LinkProxyActivity.class).getData());

        // Base info done: repayment ability and e-commerce open, the operator waits for both.
        AppTestSupport.await(() -> AuthEngine.getInstance().basic_auth(page, "张三", "33010619900101123X",
                "浙江省 杭州市 西湖区", "西湖科技", "文三路100号", "韩梅梅", "13812345678"), 10164, 10165);
        finance.pause().resume();
        AppTestSupport.waitFor(() -> "25%".equals(percent.getText().toString()));
        card(list, 3).performClick();
        assertEquals("请先完成还款能力和电商认证", popup(page).content);
        page.findViewById(R.id.calculate_credit).performClick();
        assertEquals("cytavio://pay_ability", popup(page).positive_action);
        card(list, 2).performClick();
        assertEquals("cytavio://taobao", AppTestSupport.nextStarted(LinkProxyActivity.class).getDataString());
    }

    @Test
    public void withoutAPasswordFaceVerificationComesFirstAndARefusedLocationOffersTheSettings() throws Exception {
        AppTestSupport.login(server, "18900000003");
        AppTestSupport.authorise(server, "张三", "33010619900101123X", true, false);
        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", XApp.self().getPackageName(), null));
        shadowOf(XApp.self().getPackageManager()).addResolveInfoForIntent(details, new ResolveInfo());
        FinanceActivity page = openFromHome();
        TextView percent = (TextView) page.findViewById(R.id.percent);
        waitLong(() -> "100%".equals(percent.getText().toString()));

        page.findViewById(R.id.calculate_credit).performClick();
        AppTestSupport.nextStarted(VerifyFaceActivity.class);
        // Face verification leads to setting the pay password; the page goes on to the location.
        List<Message> located = AppTestSupport.listen(10422, 10423);
        AppTestSupport.await(() -> PayPwdEngine.getInstance().setPayPwd("123456"), 10290, 10291);
        Intent ask = AppTestSupport.nextStarted(PopupActivity.class);
        XinDialog.DialogInfo info = (XinDialog.DialogInfo) ask.getSerializableExtra("pop_data");
        assertEquals(16, info.popType);
        assertEquals("您缺少获取位置信息权限，是否前去设置？", info.content);

        PopupActivity popup = Robolectric.buildActivity(PopupActivity.class, ask).setup().get();
        popup.findViewById(R.id.ensure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(page).getNextStartedActivity().getAction());
        assertTrue(located.isEmpty());
    }

    @Test
    public void aFailedApplicationIsToldAndLeadsNowhere() throws Exception {
        AppTestSupport.login(server, "18900000004");
        AppTestSupport.authorise(server, "张三", "33010619900101123X", true, true);
        grantLocation();
        FinanceActivity page = openFromHome();
        TextView percent = (TextView) page.findViewById(R.id.percent);
        waitLong(() -> "100%".equals(percent.getText().toString()));

        View submit = page.findViewById(R.id.calculate_credit);
        submit.performClick();
        PayPwdCheckActivity pwd = Robolectric.buildActivity(PayPwdCheckActivity.class,
                AppTestSupport.nextStarted(PayPwdCheckActivity.class)).setup().get();
        // The connection drops once the position is accepted, before credit.req goes out 50 ms later.
        String closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = "http://localhost:" + s.getLocalPort() + "/api";
        }
        XApp.self().getEventController().addUIEventListener(10422, msg -> AppConst.SERVER_LIST[0] = closed);
        List<Message> applied = AppTestSupport.listen(10168, 10169);
        locate(pwd, submit, () -> !applied.isEmpty());
        assertEquals(10169, applied.get(0).what);
        assertEquals(XApp.self().getString(R.string.post_failed), ShadowToast.getTextOfLatestToast());
        Intent it;
        while ((it = shadowOf(page).getNextStartedActivity()) != null) {
            assertFalse(CreditAuthActivity.class.getName().equals(it.getComponent().getClassName()));
        }
    }

    @Test
    public void theIdentityStepReturnsToTheOpenCreditCentre() throws Exception {
        AppTestSupport.login(server, "18900000002");
        List<Message> cards = AppTestSupport.listen(10200);
        FinanceActivity page = openFromHome();
        AppTestSupport.waitFor(() -> !cards.isEmpty());
        card((ListView) page.findViewById(R.id.list), 0).performClick();
        Robolectric.buildActivity(LinkProxyActivity.class, AppTestSupport.nextStarted(LinkProxyActivity.class)).setup();
        IdentityAuthActivity identity = AppTestSupport.open(AppTestSupport.nextStarted(IdentityAuthActivity.class));
        finance.pause().stop();

        AppTestSupport.identify("张三", "33010619900101123X", new byte[]{1, 2}, new byte[]{3, 4});
        assertTrue(identity.isFinishing());
        // the finance page it leads on to is the credit centre the task holds, brought back rather than started again
        Intent back = AppTestSupport.nextStarted(FinanceActivity.class);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, page.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
    }

    private FinanceActivity openFromHome() {
        List<Message> risk = AppTestSupport.listen(10700);
        MainActivity main = AppTestSupport.launchToMain();
        AppTestSupport.waitFor(() -> !risk.isEmpty());
        main.findViewById(R.id.main_btn).performClick();
        finance = Robolectric.buildActivity(FinanceActivity.class, AppTestSupport.nextStarted(FinanceActivity.class)).setup();
        return finance.get();
    }

    /** The card the list shows at position i, as the user taps it. */
    private static View card(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    private static XinDialog.DialogInfo popup(FinanceActivity page) {
        return (XinDialog.DialogInfo) AppTestSupport.nextStarted(PopupActivity.class).getSerializableExtra("pop_data");
    }

    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_txt)).getText().toString();
    }

    private static void grantLocation() {
        shadowOf((Application) XApp.self()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Idles the main looper through the page's 6 s polls. */
    private static void waitLong(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    /**
     * The device's GPS: fixes pushed through LocationManager until done. The AMap SDK's network leg finds no cell or
     * wifi here and fails in real time; when it answers before the SDK has taken a gps fix, the page toasts the failure
     * and the user taps the button again, which the SDK then answers from the gps fix it kept. The password, typed
     * after the toasts are cleared, starts the location; whichever comes first, the answer or a failure toast, ends
     * a wait, even when a later toast follows the failure.
     */
    private static void locate(PayPwdCheckActivity pwd, View submit, BooleanSupplier done) throws InterruptedException {
        ShadowToast.reset();
        ((EditText) pwd.findViewById(R.id.password_input)).setText("123456");
        for (int tap = 0; tap < 3 && !done.getAsBoolean(); tap++) {
            if (tap > 0) {
                ShadowToast.reset();
                submit.performClick();
            }
            AppTestSupport.gpsFixesUntil(48.8566, 2.3522, () -> done.getAsBoolean() || ShadowToast.showedToast("获取位置信息失败"));
        }
        assertTrue("no location fix", done.getAsBoolean());
    }
}
