/*
 * Hosts one VideoPaint, made lazily and wired to the SharePadMgr singleton, filling a new
 * FrameLayout each time the view is created.
 */
package com.talmeno.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.talmeno.common.VideoPaint;
import com.talmeno.manage.SharePadMgr;

/** The drawing layer laid over shared video and screens: a VideoPaint filling the fragment. */
public class FaceShareFragment extends Fragment {
    private VideoPaint paintTopView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        View paint = getPaintTopView();
        // The same VideoPaint is kept when the view is recreated, so it is detached from its old
        // parent first; adding a view that still has a parent throws.
        if (paint.getParent() instanceof ViewGroup) {
            ((ViewGroup) paint.getParent()).removeView(paint);
        }
        root.addView(paint, new FrameLayout.LayoutParams(-1, -1));
        return root;
    }

    public View getPaintTopView() {
        // Returns null before the fragment is attached, since there is no context then.
        if (paintTopView == null && getContext() != null) {
            paintTopView = new VideoPaint(getContext(), null);
            paintTopView.setPadMgr(SharePadMgr.getInstance());
        }
        return paintTopView;
    }
}
