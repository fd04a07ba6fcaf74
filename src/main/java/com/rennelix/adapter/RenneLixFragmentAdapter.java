/*
 * Serves a list of fragments to a ViewPager by position, reading the count from the list's size
 * each time.
 */
package com.rennelix.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/** The pages of the tab area. */
public class RenneLixFragmentAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public RenneLixFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        // With this behaviour only the visible page reaches RESUMED; the others stop at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
