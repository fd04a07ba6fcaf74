package com.velmeren.networkshcool.baselibrary.ui.adapter;

import androidx.fragment.app.FragmentManager;

/** The player library's pager adapter under the name the baselibrary screens import. */
public class CommonFragmentPagerAdapter extends com.obnovex.cloudplayer.corelibrary.adapter.CommonFragmentPagerAdapter {

    public CommonFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
