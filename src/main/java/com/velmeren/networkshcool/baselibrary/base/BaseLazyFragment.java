package com.velmeren.networkshcool.baselibrary.base;

import androidx.fragment.app.Fragment;

/**
 * Calls onLazyLoad once per view, the first time the fragment is resumed while visible to the
 * user (a pager marks its off-screen pages invisible).
 */
public abstract class BaseLazyFragment extends Fragment {

    private boolean mLoaded;

    @Override
    public void onResume() {
        super.onResume();
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mLoaded = false;
    }

    private void lazyLoad() {
        if (!mLoaded && getUserVisibleHint() && !isHidden()) {
            mLoaded = true;
            onLazyLoad();
        }
    }

    protected abstract void onLazyLoad();
}
