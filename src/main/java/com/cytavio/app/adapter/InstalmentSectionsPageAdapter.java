/*
 * Maps pager positions to fragments for the instalment sections: position 0 gives the paying
 * fragment, 1 the paid fragment, and any other position an empty placeholder fragment. The page
 * count comes from the tab group, so tabs past the second still get a page.
 */
package com.cytavio.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cytavio.app.component.ViewSelectGroup;
import com.cytavio.app.fragment.BaseFragment;
import com.cytavio.app.fragment.EmptyFragment;
import com.cytavio.app.fragment.InstalmentPayedFragment;
import com.cytavio.app.fragment.InstalmentPayingFragment;

public class InstalmentSectionsPageAdapter extends FragmentPagerAdapter {

    private ViewSelectGroup tabGroup;

    public InstalmentSectionsPageAdapter(FragmentManager fm, ViewSelectGroup tabGroup) {
        super(fm);
        this.tabGroup = tabGroup;
    }

    /**
     * Each call builds a new fragment instance; FragmentPagerAdapter asks only when it does not
     * already hold a fragment for that position.
     */
    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment;
        switch (position) {
            case 0:
                fragment = InstalmentPayingFragment.newInstance();
                break;
            case 1:
                fragment = InstalmentPayedFragment.newInstance();
                break;
            default:
                fragment = EmptyFragment.newInstance();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // The tab group given to the constructor must be non-null, as there is no fallback count
        // here.
        return tabGroup.getCount();
    }
}
