/*
 * Holds the LinearLayout root and language RecyclerView of the locale dialog. The three-argument
 * inflate is the only way to get an instance: it inflates, optionally adds the root to parent,
 * then passes the root to the private constructor.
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

import com.velmeren.networkshcool.baselibrary.R;

/**
 * Typed access to dialog_locale_select: the language list.
 */
public final class DialogLocaleSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvLocale;

  private DialogLocaleSelectBinding(@NonNull View root) {
    // Casts without a check, so the layout's root must be a LinearLayout or this line throws
    // ClassCastException.
    this.rootView = (LinearLayout) root;
    // Plain findViewById can also match the root itself, and its result is not checked here.
    // rvLocale is therefore usable only if dialog_locale_select contains rv_locale.
    this.rvLocale = root.findViewById(R.id.rv_locale);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLocaleSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_locale_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new DialogLocaleSelectBinding(root);
  }
}
