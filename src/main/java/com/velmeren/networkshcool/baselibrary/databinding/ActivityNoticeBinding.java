/*
 * Holds typed references to the views of the activity_notice layout: a ConstraintLayout root with
 * a title bar, a close image, a SmartRefreshLayout, a RecyclerView and four text views. The
 * inflate overloads build the view tree and pass its root to bind. bind looks up each required
 * child by ID and either builds the binding or throws an exception naming the first ID it could
 * not find. Callers use getRoot as the content view and the public fields to reach children, and
 * the references never change once built.
 */
package com.velmeren.networkshcool.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velmeren.networkshcool.baselibrary.R;

public final class ActivityNoticeBinding implements ViewBinding {
    /**
     * This field is private, so callers reach the root only through getRoot, which narrows the
     * ViewBinding return type to ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout clTitle;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final RecyclerView rvNotice;

    @NonNull
    public final SmartRefreshLayout srlNotice;

    @NonNull
    public final TextView tvEmpty;

    @NonNull
    public final TextView tvRead;

    @NonNull
    public final TextView tvStatusbarTop;

    @NonNull
    public final TextView tvTitle;

    private ActivityNoticeBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clTitle,
            @NonNull ImageView ivClose, @NonNull RecyclerView rvNotice, @NonNull SmartRefreshLayout srlNotice,
            @NonNull TextView tvEmpty, @NonNull TextView tvRead, @NonNull TextView tvStatusbarTop,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.clTitle = clTitle;
        this.ivClose = ivClose;
        this.rvNotice = rvNotice;
        this.srlNotice = srlNotice;
        this.tvEmpty = tvEmpty;
        this.tvRead = tvRead;
        this.tvStatusbarTop = tvStatusbarTop;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityNoticeBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and attachToParent false, the root gets no parent layout params and
        // is added nowhere, so the caller must place it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityNoticeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed only so inflation can build layout params for the root, and
        // attaching is done by hand below. A null parent therefore works when attachToParent is
        // false but fails at addView when it is true.
        View root = inflater.inflate(R.layout.activity_notice, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityNoticeBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Each step stores its ID in id before the lookup. When a lookup returns null, the break
        // leaves id set to that view. Lookups run in field order, so the first absent view is the
        // one reported.
        missingId: {
            id = R.id.cl_title;
            ConstraintLayout clTitle = ViewBindings.findChildViewById(rootView, id);
            if (clTitle == null) {
                break missingId;
            }

            id = R.id.iv_close;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.rv_notice;
            RecyclerView rvNotice = ViewBindings.findChildViewById(rootView, id);
            if (rvNotice == null) {
                break missingId;
            }

            id = R.id.srl_notice;
            SmartRefreshLayout srlNotice = ViewBindings.findChildViewById(rootView, id);
            if (srlNotice == null) {
                break missingId;
            }

            id = R.id.tv_empty;
            TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
            if (tvEmpty == null) {
                break missingId;
            }

            id = R.id.tv_read;
            TextView tvRead = ViewBindings.findChildViewById(rootView, id);
            if (tvRead == null) {
                break missingId;
            }

            id = R.id.tv_statusbar_top;
            TextView tvStatusbarTop = ViewBindings.findChildViewById(rootView, id);
            if (tvStatusbarTop == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The cast assumes the root is a ConstraintLayout. Any other root fails here with
            // ClassCastException rather than with the missing-ID error.
            return new ActivityNoticeBinding((ConstraintLayout) rootView, clTitle, ivClose, rvNotice, srlNotice,
                    tvEmpty, tvRead, tvStatusbarTop, tvTitle);
        }
        // Turns the numeric ID into its resource name for the message. For example, if only
        // tv_read is absent, the message names the tv_read entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
