/*
 * Gives typed access to the views of the account login layout. inflate builds the view tree from
 * the layout resource and hands its root to bind. bind looks up every required child by resource
 * ID and builds a holder of final fields only when all of them are present; otherwise it throws,
 * naming the first ID that was not found. Callers can use inflate to get a fresh tree or bind to
 * wrap a tree inflated elsewhere, and then read the views through the public fields and getRoot.
 */
package com.velmeren.networkshcool.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.weiget.EditTextCustomize;

/**
 * Instances come only from bind, so each public field refers to a view inside the same tree that
 * getRoot returns. Because the fields are final and set once, a held binding keeps the whole view
 * tree reachable.
 */
public final class ActivityAccountLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clClose;

  @NonNull
  public final ConstraintLayout clGlobal;

  @NonNull
  public final ConstraintLayout clPhoneCountryCode;

  @NonNull
  public final ConstraintLayout clPhoneNum;

  @NonNull
  public final ConstraintLayout clPwd;

  @NonNull
  public final ConstraintLayout clSlide;

  @NonNull
  public final View dividinglineVertical;

  @NonNull
  public final EditTextCustomize etPhone;

  @NonNull
  public final EditTextCustomize etPwd;

  @NonNull
  public final ImageView ivArrowDown;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivLeftBg;

  @NonNull
  public final ImageView ivLoading;

  @NonNull
  public final ImageView ivPhone;

  @NonNull
  public final ImageView ivPwd;

  @NonNull
  public final ImageView ivPwdStatus;

  @NonNull
  public final ImageView ivUserPrivacy;

  @NonNull
  public final ScrollView scRight;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvForgetPwd;

  @NonNull
  public final TextView tvPhoneCountryCode;

  @NonNull
  public final TextView tvPwd;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUsePwd;

  @NonNull
  public final TextView tvUseVerifyCode;

  @NonNull
  public final TextView tvUserPrivacy;

  /**
   * Private, so every instance comes from bind, which passes only views it has checked are
   * non-null. Many parameters share a type, so the argument order in the call at the end of bind
   * must match this list. A swap would still compile but would wire the wrong view into a field.
   */
  private ActivityAccountLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clClose, @NonNull ConstraintLayout clGlobal,
      @NonNull ConstraintLayout clPhoneCountryCode, @NonNull ConstraintLayout clPhoneNum,
      @NonNull ConstraintLayout clPwd, @NonNull ConstraintLayout clSlide,
      @NonNull View dividinglineVertical, @NonNull EditTextCustomize etPhone,
      @NonNull EditTextCustomize etPwd, @NonNull ImageView ivArrowDown, @NonNull ImageView ivClose,
      @NonNull ImageView ivLeftBg, @NonNull ImageView ivLoading, @NonNull ImageView ivPhone,
      @NonNull ImageView ivPwd, @NonNull ImageView ivPwdStatus, @NonNull ImageView ivUserPrivacy,
      @NonNull ScrollView scRight, @NonNull TextView tvConfirm, @NonNull TextView tvForgetPwd,
      @NonNull TextView tvPhoneCountryCode, @NonNull TextView tvPwd, @NonNull TextView tvTitle,
      @NonNull TextView tvUsePwd, @NonNull TextView tvUseVerifyCode,
      @NonNull TextView tvUserPrivacy) {
    this.rootView = rootView;
    this.clClose = clClose;
    this.clGlobal = clGlobal;
    this.clPhoneCountryCode = clPhoneCountryCode;
    this.clPhoneNum = clPhoneNum;
    this.clPwd = clPwd;
    this.clSlide = clSlide;
    this.dividinglineVertical = dividinglineVertical;
    this.etPhone = etPhone;
    this.etPwd = etPwd;
    this.ivArrowDown = ivArrowDown;
    this.ivClose = ivClose;
    this.ivLeftBg = ivLeftBg;
    this.ivLoading = ivLoading;
    this.ivPhone = ivPhone;
    this.ivPwd = ivPwd;
    this.ivPwdStatus = ivPwdStatus;
    this.ivUserPrivacy = ivUserPrivacy;
    this.scRight = scRight;
    this.tvConfirm = tvConfirm;
    this.tvForgetPwd = tvForgetPwd;
    this.tvPhoneCountryCode = tvPhoneCountryCode;
    this.tvPwd = tvPwd;
    this.tvTitle = tvTitle;
    this.tvUsePwd = tvUsePwd;
    this.tvUseVerifyCode = tvUseVerifyCode;
    this.tvUserPrivacy = tvUserPrivacy;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same object that is also stored in clGlobal, because bind passes the root for
    // both.
    return rootView;
  }

  @NonNull
  public static ActivityAccountLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the root's
    // layout size attributes are not applied until the caller adds the view somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccountLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the parent supply layout params while the
    // returned view stays the layout's own root. Inflating with attach set to true would return
    // the parent instead, and bind could not cast that to the root type.
    View root = inflater.inflate(R.layout.activity_account_login, parent, false);
    // A non-null parent is needed whenever attachToParent is true, since addView is called on it
    // directly. The view is added before bind runs, but bind does not depend on that.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccountLoginBinding bind(@NonNull View rootView) {
    // Assigned before each lookup, so when a break leaves the block, id still holds the ID of the
    // view that was not found.
    int id;
    // Any break skips the constructor call and drops to the error path after the block. Only
    // falling through every check reaches the return that yields a binding.
    missingId: {
      id = R.id.cl_close;
      // findChildViewById searches the descendants of rootView and returns null when nothing
      // matches. The result is cast to the declared type, so a view with the right ID but a
      // different class throws ClassCastException instead of taking the missing-view path.
      ConstraintLayout clClose = ViewBindings.findChildViewById(rootView, id);
      if (clClose == null) {
        break missingId;
      }

      // clGlobal is the root layout itself
      ConstraintLayout clGlobal = (ConstraintLayout) rootView;

      // The order of the lookups decides which ID is reported when several are absent. For
      // example, if both cl_pwd and tv_title are missing, the message names cl_pwd because its
      // check comes first.
      id = R.id.cl_phone_country_code;
      ConstraintLayout clPhoneCountryCode = ViewBindings.findChildViewById(rootView, id);
      if (clPhoneCountryCode == null) {
        break missingId;
      }

      id = R.id.cl_phone_num;
      ConstraintLayout clPhoneNum = ViewBindings.findChildViewById(rootView, id);
      if (clPhoneNum == null) {
        break missingId;
      }

      id = R.id.cl_pwd;
      ConstraintLayout clPwd = ViewBindings.findChildViewById(rootView, id);
      if (clPwd == null) {
        break missingId;
      }

      id = R.id.cl_slide;
      ConstraintLayout clSlide = ViewBindings.findChildViewById(rootView, id);
      if (clSlide == null) {
        break missingId;
      }

      id = R.id.dividingline_vertical;
      View dividinglineVertical = ViewBindings.findChildViewById(rootView, id);
      if (dividinglineVertical == null) {
        break missingId;
      }

      id = R.id.et_phone;
      // EditTextCustomize is a project widget, so the element with this ID in the layout must be
      // that class or a subclass of it for the cast to succeed.
      EditTextCustomize etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.et_pwd;
      EditTextCustomize etPwd = ViewBindings.findChildViewById(rootView, id);
      if (etPwd == null) {
        break missingId;
      }

      id = R.id.iv_arrow_down;
      ImageView ivArrowDown = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowDown == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_left_bg;
      ImageView ivLeftBg = ViewBindings.findChildViewById(rootView, id);
      if (ivLeftBg == null) {
        break missingId;
      }

      id = R.id.iv_loading;
      ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.iv_phone;
      ImageView ivPhone = ViewBindings.findChildViewById(rootView, id);
      if (ivPhone == null) {
        break missingId;
      }

      id = R.id.iv_pwd;
      ImageView ivPwd = ViewBindings.findChildViewById(rootView, id);
      if (ivPwd == null) {
        break missingId;
      }

      id = R.id.iv_pwd_status;
      ImageView ivPwdStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivPwdStatus == null) {
        break missingId;
      }

      id = R.id.iv_user_privacy;
      ImageView ivUserPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (ivUserPrivacy == null) {
        break missingId;
      }

      id = R.id.sc_right;
      // A ScrollView allows only one direct child, but findChildViewById searches at any depth, so
      // views nested inside it are still found by the later lookups.
      ScrollView scRight = ViewBindings.findChildViewById(rootView, id);
      if (scRight == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_forget_pwd;
      TextView tvForgetPwd = ViewBindings.findChildViewById(rootView, id);
      if (tvForgetPwd == null) {
        break missingId;
      }

      id = R.id.tv_phone_country_code;
      TextView tvPhoneCountryCode = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneCountryCode == null) {
        break missingId;
      }

      id = R.id.tv_pwd;
      TextView tvPwd = ViewBindings.findChildViewById(rootView, id);
      if (tvPwd == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_use_pwd;
      TextView tvUsePwd = ViewBindings.findChildViewById(rootView, id);
      if (tvUsePwd == null) {
        break missingId;
      }

      id = R.id.tv_use_verify_code;
      TextView tvUseVerifyCode = ViewBindings.findChildViewById(rootView, id);
      if (tvUseVerifyCode == null) {
        break missingId;
      }

      // This is the last of the 25 child lookups. Getting past it means every required child
      // exists in the tree.
      id = R.id.tv_user_privacy;
      TextView tvUserPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvUserPrivacy == null) {
        break missingId;
      }

      // Root and clGlobal receive the same cast rootView, so the two references always point to
      // one object.
      return new ActivityAccountLoginBinding((ConstraintLayout) rootView, clClose, clGlobal,
          clPhoneCountryCode, clPhoneNum, clPwd, clSlide, dividinglineVertical, etPhone, etPwd,
          ivArrowDown, ivClose, ivLeftBg, ivLoading, ivPhone, ivPwd, ivPwdStatus, ivUserPrivacy,
          scRight, tvConfirm, tvForgetPwd, tvPhoneCountryCode, tvPwd, tvTitle, tvUsePwd,
          tvUseVerifyCode, tvUserPrivacy);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name, which makes the
    // message point at the layout entry instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is ever returned. The first missing view aborts binding with this
    // exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
