/*
 * Binds the activity_search_file layout, a LinearLayout root that must contain a RecyclerView with
 * ID rv_pdf, building the binding through inflate and bind and exposing that RecyclerView as a
 * field.
 */
package com.velmeren.networkshcool.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.networkshcool.baselibrary.R;

public final class ActivitySearchFileBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView rvPdf;

    private ActivitySearchFileBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvPdf) {
        this.rootView = rootView;
        this.rvPdf = rvPdf;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySearchFileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySearchFileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only supplies layout params during inflation. A true attachToParent with a
        // null parent fails at addView.
        View root = inflater.inflate(R.layout.activity_search_file, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySearchFileBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // With a single required child, any failure here reports rv_pdf.
        missingId: {
            id = R.id.rv_pdf;
            RecyclerView rvPdf = ViewBindings.findChildViewById(rootView, id);
            if (rvPdf == null) {
                break missingId;
            }

            // Unlike the ConstraintLayout bindings, this one casts the root to LinearLayout.
            // Binding a root of another type throws ClassCastException.
            return new ActivitySearchFileBinding((LinearLayout) rootView, rvPdf);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
