package com.cytavio.app.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Small helpers for colours, drawables and sizes of views.
 */
public class ViewUtils {

    public static void setTextClor(Context context, TextView view, int colorRes) {
        view.setTextColor(getColor(context, colorRes));
    }

    /**
     * Loads a drawable and sets its bounds; the four values are in dp and converted with metrics.
     */
    public static Drawable getDrawable(Context context, DisplayMetrics metrics, int res, int l, int t, int r, int b) {
        Drawable drawable = context.getResources().getDrawable(res);
        drawable.setBounds(dpToPx(metrics, l), dpToPx(metrics, t), dpToPx(metrics, r), dpToPx(metrics, b));
        return drawable;
    }

    public static void setDarawable(View view, int res) {
        view.setBackgroundResource(res);
    }

    public static void setText(TextView view, CharSequence text) {
        if (view != null && text != null) {
            view.setText(text);
        }
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context.getResources().getDisplayMetrics(), dp);
    }

    public static int getColor(Context context, int colorRes) {
        return context.getResources().getColor(colorRes);
    }

    /**
     * Pixel size of a font of the given sp, from the system metrics.
     */
    public static float getSpValueForFont(int sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }

    private static int dpToPx(DisplayMetrics metrics, float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics) + 0.5f);
    }
}
