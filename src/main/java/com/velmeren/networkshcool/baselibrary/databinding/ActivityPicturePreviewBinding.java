/*
 * Holds typed references to the activity_picture_preview layout: a PreviewViewPager plus image and
 * text views whose IDs start with mk. inflate builds the view tree and passes its root to bind.
 * bind looks up all seven children by ID in declaration order and either builds the binding or
 * throws a NullPointerException naming the first absent ID. The fields are final and set only in
 * the constructor, so any instance has all seven children.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.luck.picture.lib.widget.PreviewViewPager;
import com.velmeren.networkshcool.baselibrary.R;

public final class ActivityPicturePreviewBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView mkCorrectHomework;

    @NonNull
    public final ImageView mkIvPreviewBack;

    @NonNull
    public final ImageView mkIvPreviewPrint;

    @NonNull
    public final ImageView mkIvPreviewRotate;

    @NonNull
    public final ImageView mkIvPreviewShare;

    @NonNull
    public final TextView mkTkPreviewPage;

    /**
     * findChildViewById is generic, so the assignment in bind casts to PreviewViewPager. A view
     * with ID preview_pager but of another class would throw ClassCastException there, not the
     * missing-ID error.
     */
    @NonNull
    public final PreviewViewPager previewPager;

    /**
     * Only bind calls this constructor, and only after all seven lookups return non-null.
     */
    private ActivityPicturePreviewBinding(@NonNull ConstraintLayout rootView, @NonNull TextView mkCorrectHomework,
            @NonNull ImageView mkIvPreviewBack, @NonNull ImageView mkIvPreviewPrint,
            @NonNull ImageView mkIvPreviewRotate, @NonNull ImageView mkIvPreviewShare,
            @NonNull TextView mkTkPreviewPage, @NonNull PreviewViewPager previewPager) {
        this.rootView = rootView;
        this.mkCorrectHomework = mkCorrectHomework;
        this.mkIvPreviewBack = mkIvPreviewBack;
        this.mkIvPreviewPrint = mkIvPreviewPrint;
        this.mkIvPreviewRotate = mkIvPreviewRotate;
        this.mkIvPreviewShare = mkIvPreviewShare;
        this.mkTkPreviewPage = mkTkPreviewPage;
        this.previewPager = previewPager;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPicturePreviewBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root's layout params come from its own XML alone until
        // the caller adds it somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPicturePreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToParent is always false here, so a true flag is handled by the addView below.
        // That call needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_picture_preview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPicturePreviewBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // id tracks the lookup in progress. For example, if the three back, print and rotate
        // images exist but mk_iv_preview_share does not, the break leaves id at
        // R.id.mk_iv_preview_share and the message names it.
        missingId: {
            id = R.id.mk_correct_homework;
            TextView mkCorrectHomework = ViewBindings.findChildViewById(rootView, id);
            if (mkCorrectHomework == null) {
                break missingId;
            }

            id = R.id.mk_iv_preview_back;
            ImageView mkIvPreviewBack = ViewBindings.findChildViewById(rootView, id);
            if (mkIvPreviewBack == null) {
                break missingId;
            }

            id = R.id.mk_iv_preview_print;
            ImageView mkIvPreviewPrint = ViewBindings.findChildViewById(rootView, id);
            if (mkIvPreviewPrint == null) {
                break missingId;
            }

            id = R.id.mk_iv_preview_rotate;
            ImageView mkIvPreviewRotate = ViewBindings.findChildViewById(rootView, id);
            if (mkIvPreviewRotate == null) {
                break missingId;
            }

            id = R.id.mk_iv_preview_share;
            ImageView mkIvPreviewShare = ViewBindings.findChildViewById(rootView, id);
            if (mkIvPreviewShare == null) {
                break missingId;
            }

            id = R.id.mk_tk_preview_page;
            TextView mkTkPreviewPage = ViewBindings.findChildViewById(rootView, id);
            if (mkTkPreviewPage == null) {
                break missingId;
            }

            id = R.id.preview_pager;
            PreviewViewPager previewPager = ViewBindings.findChildViewById(rootView, id);
            if (previewPager == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout, so the layout's root type must stay a
            // ConstraintLayout for bind to succeed.
            return new ActivityPicturePreviewBinding((ConstraintLayout) rootView, mkCorrectHomework, mkIvPreviewBack,
                    mkIvPreviewPrint, mkIvPreviewRotate, mkIvPreviewShare, mkTkPreviewPage, previewPager);
        }
        // This point is reached only through a break, so id always holds a real ID whose resource
        // name can be looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
