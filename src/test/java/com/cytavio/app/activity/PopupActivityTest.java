package com.cytavio.app.activity;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.TextView;

import com.cytavio.app.AppTestSupport;
import com.cytavio.app.XApp;
import com.cytavio.app.component.dialog.InstallmentDetailDialog;
import com.cytavio.app.component.dialog.XinDialog;
import com.cytavio.app.link.LinkProxyActivity;
import com.cytavio.data.MaskItem;
import com.cytavio.x2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The popups the screens open through PopupActivity: each dialog type's look and button
 * event, the action dialog's links, the back key and a tap outside, the instalment fee detail and
 * the Home mask.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupActivityTest {

    @Test
    public void eachDialogTypeShowsItsTextAndReportsItsButton() {
        List<Message> events = AppTestSupport.listen(19900, 19901, 19904, 19905);
        // the types the screens open: simple, action, pay-password error and lock, payment,
        // interest and card details, face limit / fail (two and one button), confirm, location guide
        int[] types = {0, 1, 7, 9, 10, 11, 12, 13, 14, 15, 16, 18};
        for (int type : types) {
            XinDialog.DialogInfo info = info(type);
            PopupActivity popup = show(info);
            assertEquals("内容" + type, ((TextView) popup.findViewById(R.id.content)).getText().toString());
            popup.findViewById(R.id.ensure).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Message last = events.get(events.size() - 1);
            assertEquals(19900, last.what);
            assertEquals(type, last.obj);
            assertTrue("type " + type, popup.isFinishing());
        }

        // the action dialog follows its buttons' links
        XinDialog.DialogInfo action = info(PopupActivity.POP_ACTION_DIALOG);
        action.positive_action = "cytavio://finance";
        action.negative_action = "cytavio://identity";
        PopupActivity popup = show(action);
        popup.findViewById(R.id.ensure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cytavio://finance", linked(popup));
        popup = show(action);
        popup.findViewById(R.id.cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(19901, events.get(events.size() - 1).what);
        assertEquals("cytavio://identity", linked(popup));

        // back closes only a dialog that allows it; a tap outside is reported and closes one that allows it
        XinDialog.DialogInfo stays = info(0);
        stays.isCloseOnBack = false;
        stays.isCloseOnTouchOutside = true;
        popup = show(stays);
        popup.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(19904, events.get(events.size() - 1).what);
        assertFalse(popup.isFinishing());
        popup.findViewById(R.id.dialog_root).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(19905, events.get(events.size() - 1).what);
        assertTrue(popup.isFinishing());
        popup = show(info(0));
        popup.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(popup.isFinishing());
    }

    @Test
    public void feeDetailAndHomeMask() {
        // the instalment card's fee detail shows the period's parts
        XinDialog.DialogInfo detail = info(PopupActivity.POP_INSTALLMENT_DETAIL_INFO);
        InstallmentDetailDialog.InstallmentDetailInfo parts = new InstallmentDetailDialog.InstallmentDetailInfo();
        parts.benJin = "500.00";
        parts.liXi = "3.00";
        parts.manager = "2.00";
        parts.server = "1.00";
        parts.shouXu = "4.00";
        detail.serializableData = parts;
        PopupActivity popup = show(detail);
        assertEquals("500.00", ((TextView) popup.findViewById(R.id.capital)).getText().toString());
        assertEquals("3.00", ((TextView) popup.findViewById(R.id.commission)).getText().toString());
        assertEquals("4.00", ((TextView) popup.findViewById(R.id.service)).getText().toString());
        popup.findViewById(R.id.ensure).performClick();
        assertTrue(popup.isFinishing());

        // Home's mask: its picture leads to the mask's link
        MaskItem mask = new MaskItem();
        mask.type = 0;
        mask.action = "cytavio://finance";
        Intent intent = new Intent(XApp.self(), PopupActivity.class);
        intent.putExtra(PopupActivity.POP_TYPE, PopupActivity.POP_MASK);
        intent.putExtra(PopupActivity.POP_DATA, mask);
        popup = Robolectric.buildActivity(PopupActivity.class, intent).setup().get();
        popup.findViewById(R.id.mask_img).performClick();
        assertEquals("cytavio://finance", linked(popup));
        assertTrue(popup.isFinishing());
    }

    /** A dialog as the screens fill it: title, text, two buttons, closed by back. */
    private static XinDialog.DialogInfo info(int type) {
        XinDialog.DialogInfo info = new XinDialog.DialogInfo();
        info.title = "标题";
        info.content = "内容" + type;
        info.positive = "确定";
        info.negative = "取消";
        info.isCloseOnBack = true;
        info.popType = type;
        return info;
    }

    private static PopupActivity show(Serializable info) {
        Intent intent = new Intent(XApp.self(), PopupActivity.class);
        intent.putExtra(PopupActivity.POP_DATA, info);
        return Robolectric.buildActivity(PopupActivity.class, intent).setup().get();
    }

    private static String linked(PopupActivity popup) {
        Intent next = shadowOf(popup).getNextStartedActivity();
        assertEquals(LinkProxyActivity.class.getName(), next.getComponent().getClassName());
        return next.getDataString();
    }
}
