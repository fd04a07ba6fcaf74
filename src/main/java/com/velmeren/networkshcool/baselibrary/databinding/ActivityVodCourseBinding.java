/*
 * Binds four child views of the activity_vod_course layout to typed, non-null fields. inflate
 * builds the layout and hands its root to bind. bind looks up each child by ID and either
 * constructs the binding or throws a NullPointerException naming the first missing ID.
 */
package com.velmeren.networkshcool.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.velmeren.networkshcool.baselibrary.R;

/**
 * Instances exist only through bind, after all four lookups succeed.
 */
public final class ActivityVodCourseBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ViewPager contactViewPager;

    @NonNull
    public final ImageView imgBack;

    @NonNull
    public final RelativeLayout rlTitle;

    @NonNull
    public final TabLayout tpTabLayout;

    private ActivityVodCourseBinding(@NonNull ConstraintLayout rootView,
            @NonNull ViewPager contactViewPager, @NonNull ImageView imgBack,
            @NonNull RelativeLayout rlTitle, @NonNull TabLayout tpTabLayout) {
        this.rootView = rootView;
        this.contactViewPager = contactViewPager;
        this.imgBack = imgBack;
        this.rlTitle = rlTitle;
        this.tpTabLayout = tpTabLayout;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityVodCourseBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityVodCourseBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the returned view as the layout root that bind expects. If
        // attachToParent is true with a null parent, addView throws NullPointerException.
        View root = inflater.inflate(R.layout.activity_vod_course, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityVodCourseBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its ID.
        int id;
        // A break jumps to the error path with id holding the failed lookup. contact_viewPager is
        // checked first, so it is reported ahead of any other missing ID.
        missingId: {
            id = R.id.contact_viewPager;
            ViewPager contactViewPager = ViewBindings.findChildViewById(rootView, id);
            if (contactViewPager == null) {
                break missingId;
            }

            id = R.id.img_back;
            ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
            if (imgBack == null) {
                break missingId;
            }

            id = R.id.rl_title;
            RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
            if (rlTitle == null) {
                break missingId;
            }

            id = R.id.tp_tab_layout;
            TabLayout tpTabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tpTabLayout == null) {
                break missingId;
            }

            // A root that is not a ConstraintLayout fails this cast with ClassCastException, even
            // after all the lookups have passed.
            return new ActivityVodCourseBinding((ConstraintLayout) rootView, contactViewPager,
                    imgBack, rlTitle, tpTabLayout);
        }
        // The message carries the full resource name of the failed ID, for example one ending in
        // id/img_back when that view is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
