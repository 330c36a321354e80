package com.cytavio.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavio.app.AppTestSupport;
import com.cytavio.app.ServerTest;
import com.cytavio.x2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** A new user logs in from the start: the SMS code the server issued, a wrong one first. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends ServerTest {

    @Test
    public void newUserLogsInWithIssuedCodeAfterAWrongOne() {
        // logged out, the home screen hands over to the login page
        MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.waitFor(start::isFinishing);
        Intent toLogin = shadowOf(start).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();

        String phone = "13912345678";
        ((EditText) login.findViewById(R.id.phone)).setText(phone);
        login.findViewById(R.id.btn_sms_send).performClick();
        AppTestSupport.waitFor(() -> login.findViewById(R.id.login_code).getVisibility() == View.VISIBLE);
        String code = server.lastSmsCode(phone);

        EditText codeEdit = (EditText) login.findViewById(R.id.sms_code);
        codeEdit.setText(code.equals("000000") ? "111111" : "000000");
        final View badCode = login.findViewById(R.id.bad_code);
        AppTestSupport.waitFor(() -> badCode.getVisibility() == View.VISIBLE);
        assertEquals(login.getString(R.string.login_bad_code), ((TextView) badCode).getText().toString());
        assertEquals("", codeEdit.getText().toString());

        codeEdit.setText(code);
        AppTestSupport.waitFor(login::isFinishing);
        Intent toMain = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        final MainActivity home = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();

        // Home and Me show the new user's user.info2: no credit yet, and the phone
        final TextView credit = (TextView) home.findViewById(R.id.main_credit);
        AppTestSupport.waitFor(() -> home.getString(R.string.credit_money_max).equals(credit.getText().toString()));
        assertNotEquals(View.VISIBLE, home.findViewById(R.id.checking_tips).getVisibility());
        ((LinearLayout) home.findViewById(R.id.tabWidget)).getChildAt(2).performClick();
        AppTestSupport.waitFor(() -> home.findViewById(R.id.nick) != null);
        assertEquals("139****5678", ((TextView) home.findViewById(R.id.phone)).getText().toString());
        assertEquals("用户5678", ((TextView) home.findViewById(R.id.nick)).getText().toString());
    }
}
