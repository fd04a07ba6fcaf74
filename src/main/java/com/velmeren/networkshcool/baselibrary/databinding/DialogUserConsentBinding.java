/*
 * Holds the user-consent dialog: a hint text and agree and disagree texts under a LinearLayout
 * root. inflate builds the tree and passes it to bind, which reads the three children with
 * findViewById. bind does not stop on a missing id, so it always returns an instance unless the
 * root cast fails.
 */
package com.velmeren.networkshcool.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velmeren.networkshcool.baselibrary.R;

/**
 * Typed access to dialog_user_consent: the hint text and the agree / disagree buttons.
 */
public final class DialogUserConsentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvAgreeAndLogin;

  @NonNull
  public final TextView tvDisagree;

  /**
   * Looked up by R.id.tv_hint. It is the third constructor argument even though it is declared
   * last.
   */
  @NonNull
  public final TextView tvHint;

  private DialogUserConsentBinding(@NonNull LinearLayout rootView, @NonNull TextView tvAgreeAndLogin,
      @NonNull TextView tvDisagree, @NonNull TextView tvHint) {
    this.rootView = rootView;
    this.tvAgreeAndLogin = tvAgreeAndLogin;
    this.tvDisagree = tvDisagree;
    this.tvHint = tvHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUserConsentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_user_consent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUserConsentBinding bind(@NonNull View rootView) {
    // Arguments go in constructor order: tv_agree_and_login, tv_disagree, tv_hint. Each generic
    // findViewById is inferred as TextView from its parameter, and no result is null-checked.
    return new DialogUserConsentBinding((LinearLayout) rootView, rootView.findViewById(R.id.tv_agree_and_login),
        rootView.findViewById(R.id.tv_disagree), rootView.findViewById(R.id.tv_hint));
  }
}
