package com.cytavio.app.utils;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cytavio.app.Global;
import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.x2.R;

/**
 * Toasts on the application context; callable from any thread.
 */
public class ToastUtil {

    public static void toastMsg(final String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            HandlerUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    toastMsg(msg);
                }
            });
            return;
        }
        Toast.makeText(XApp.self(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void toastMsg(int resId) {
        toastMsg(XApp.self().getString(resId));
    }

    /**
     * Shown only in debug builds; otherwise the message goes to the log.
     */
    public static void toastDebug(String msg) {
        if (Global.isDev()) {
            toastMsg(msg);
        } else {
            XLog.d(msg);
        }
    }

    public static void ToastShow(Context context, View view) {
        Toast toast = new Toast(context.getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    /**
     * Inflates the layout and shows it; text goes into R.id.toast_txt when given and present.
     */
    public static void ToastShow(Context context, String text, int layoutRes) {
        View view = LayoutInflater.from(context).inflate(layoutRes, null);
        if (text != null) {
            TextView tv = (TextView) view.findViewById(R.id.toast_txt);
            if (tv != null) {
                tv.setText(text);
            }
        }
        ToastShow(context, view);
    }
}
