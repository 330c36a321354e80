package com.cytavio.app.interfaces;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Offers a back press to the visible fragments that handle it, then pops the back stack.
 */
public class BackHandlerHelper {

    /**
     * Returns true when a visible FragmentBackHandler consumed the press or a back stack entry was
     * popped; false leaves the press to the activity.
     */
    public static boolean handleBackPress(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        if (fragments != null) {
            for (Fragment f : fragments) {
                if (f != null && f.isVisible() && f instanceof FragmentBackHandler
                        && ((FragmentBackHandler) f).onBackPressed()) {
                    return true;
                }
            }
        }
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            return true;
        }
        return false;
    }
}
