/*
 * Binds the activity_ai_assistant layout, whose ConstraintLayout root holds one WebView under
 * R.id.wv_ai, exposed as wvAi. inflate builds the tree and passes it to bind. bind looks up the
 * WebView and throws NullPointerException naming the id if it is absent, so a returned binding
 * always has a non-null wvAi.
 */
package com.velmeren.networkshcool.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.velmeren.networkshcool.baselibrary.R;

/**
 * Typed access to the activity_ai_assistant layout.
 */
public final class ActivityAiAssistantBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WebView wvAi;

  private ActivityAiAssistantBinding(@NonNull ConstraintLayout rootView, @NonNull WebView wvAi) {
    this.rootView = rootView;
    this.wvAi = wvAi;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAiAssistantBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAiAssistantBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies LayoutParams here; attaching is done by hand below, so the method
    // still returns this layout's root.
    View root = inflater.inflate(R.layout.activity_ai_assistant, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAiAssistantBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.wv_ai;
      WebView wvAi = ViewBindings.findChildViewById(rootView, id);
      if (wvAi == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new ActivityAiAssistantBinding((ConstraintLayout) rootView, wvAi);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
