/*
 * Gives every subclass an automatic page-exposure report in onCreate, sent to StatisticManager
 * only when getFragmentPageId returns more than STConst.ST_PAGE_ORIGINAL. The default id equals
 * ST_PAGE_ORIGINAL, so a subclass that doesn't override it sends no report.
 */
package com.cytavio.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.cytavio.app.st.STConst;
import com.cytavio.app.st.StatisticManager;

public class BaseFragment extends Fragment {
    public long getFragmentPageId() {
        return STConst.ST_PAGE_ORIGINAL;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (fragmentNeedAutoExposure()) {
            fragmentExposureReport();
        }
    }

    public boolean fragmentNeedAutoExposure(){
        return getFragmentPageId()>STConst.ST_PAGE_ORIGINAL?true:false;
    }
    public void fragmentExposureReport() {
        StatisticManager.pageExposure(getFragmentPageId());
    }
}
