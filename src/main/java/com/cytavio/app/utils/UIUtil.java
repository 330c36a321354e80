package com.cytavio.app.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class UIUtil {

    /**
     * Inflates a layout without attaching it; parent may be null.
     */
    public static View loadView(Context context, ViewGroup parent, int layout) {
        return LayoutInflater.from(context).inflate(layout, parent, false);
    }
}
