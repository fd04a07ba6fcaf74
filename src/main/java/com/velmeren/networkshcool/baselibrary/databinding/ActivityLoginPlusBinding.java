/*
 * Wraps the views of the activity_login_plus layout in one object, with a typed non-null field for
 * each view, so callers avoid repeated findViewById calls and casts. Callers either inflate a new
 * view tree through an inflate overload or pass an existing tree to bind. Both paths end in bind,
 * which looks up each required id under the root in a fixed order and only then calls the private
 * constructor. The first id that cannot be found stops binding with a NullPointerException naming
 * that id, so a returned instance has every field set.
 */
package com.velmeren.networkshcool.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.weiget.EditTextCustomize;

public final class ActivityLoginPlusBinding implements ViewBinding {
  /**
   * The top view of the tree, returned by getRoot. Bind takes it straight from its argument
   * without a lookup.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same object as rootView, because bind casts the root itself into this field
   * instead of searching for a child.
   */
  @NonNull
  public final ConstraintLayout clGlobal;

  @NonNull
  public final ConstraintLayout clPhoneCountryCode;

  @NonNull
  public final ConstraintLayout clPhoneNum;

  @NonNull
  public final ConstraintLayout clPwd;

  @NonNull
  public final LinearLayout clTabSwitch;

  /**
   * Typed as EditTextCustomize, so the view at this id must be that class or a subclass. Otherwise
   * the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final EditTextCustomize etPhone;

  @NonNull
  public final EditTextCustomize etPwd;

  @NonNull
  public final ImageView ivArrowDown;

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
  public final LinearLayout llAccountLogin;

  @NonNull
  public final TextView tvAccountLogin;

  @NonNull
  public final TextView tvAccountOnlyLogin;

  @NonNull
  public final TextView tvAccountOnlyLoginTip;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvConfirmContentShow;

  @NonNull
  public final TextView tvForgetPwd;

  @NonNull
  public final TextView tvPhoneCountryCode;

  @NonNull
  public final TextView tvPhoneLogin;

  @NonNull
  public final TextView tvPhoneName;

  @NonNull
  public final TextView tvPwd;

  @NonNull
  public final TextView tvSendVerifyCode;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUsePwd;

  @NonNull
  public final TextView tvUseVerifyCode;

  @NonNull
  public final TextView tvUserPrivacy;

  @NonNull
  public final TextView tvVersion;

  @NonNull
  public final View vAccountLogin;

  @NonNull
  public final View vPhoneLogin;

  @NonNull
  public final View vSendIndicate;

  @NonNull
  public final WebView webView;

  /**
   * Private so that bind is the only way to build an instance, which is what guarantees that no
   * field holds null.
   */
  private ActivityLoginPlusBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clGlobal, @NonNull ConstraintLayout clPhoneCountryCode,
      @NonNull ConstraintLayout clPhoneNum, @NonNull ConstraintLayout clPwd,
      @NonNull LinearLayout clTabSwitch, @NonNull EditTextCustomize etPhone,
      @NonNull EditTextCustomize etPwd, @NonNull ImageView ivArrowDown,
      @NonNull ImageView ivLeftBg, @NonNull ImageView ivLoading, @NonNull ImageView ivPhone,
      @NonNull ImageView ivPwd, @NonNull ImageView ivPwdStatus,
      @NonNull ImageView ivUserPrivacy, @NonNull LinearLayout llAccountLogin,
      @NonNull TextView tvAccountLogin, @NonNull TextView tvAccountOnlyLogin,
      @NonNull TextView tvAccountOnlyLoginTip, @NonNull TextView tvConfirm,
      @NonNull TextView tvConfirmContentShow, @NonNull TextView tvForgetPwd,
      @NonNull TextView tvPhoneCountryCode, @NonNull TextView tvPhoneLogin,
      @NonNull TextView tvPhoneName, @NonNull TextView tvPwd, @NonNull TextView tvSendVerifyCode,
      @NonNull TextView tvTitle, @NonNull TextView tvUsePwd, @NonNull TextView tvUseVerifyCode,
      @NonNull TextView tvUserPrivacy, @NonNull TextView tvVersion, @NonNull View vAccountLogin,
      @NonNull View vPhoneLogin, @NonNull View vSendIndicate, @NonNull WebView webView) {
    this.rootView = rootView;
    this.clGlobal = clGlobal;
    this.clPhoneCountryCode = clPhoneCountryCode;
    this.clPhoneNum = clPhoneNum;
    this.clPwd = clPwd;
    this.clTabSwitch = clTabSwitch;
    this.etPhone = etPhone;
    this.etPwd = etPwd;
    this.ivArrowDown = ivArrowDown;
    this.ivLeftBg = ivLeftBg;
    this.ivLoading = ivLoading;
    this.ivPhone = ivPhone;
    this.ivPwd = ivPwd;
    this.ivPwdStatus = ivPwdStatus;
    this.ivUserPrivacy = ivUserPrivacy;
    this.llAccountLogin = llAccountLogin;
    this.tvAccountLogin = tvAccountLogin;
    this.tvAccountOnlyLogin = tvAccountOnlyLogin;
    this.tvAccountOnlyLoginTip = tvAccountOnlyLoginTip;
    this.tvConfirm = tvConfirm;
    this.tvConfirmContentShow = tvConfirmContentShow;
    this.tvForgetPwd = tvForgetPwd;
    this.tvPhoneCountryCode = tvPhoneCountryCode;
    this.tvPhoneLogin = tvPhoneLogin;
    this.tvPhoneName = tvPhoneName;
    this.tvPwd = tvPwd;
    this.tvSendVerifyCode = tvSendVerifyCode;
    this.tvTitle = tvTitle;
    this.tvUsePwd = tvUsePwd;
    this.tvUseVerifyCode = tvUseVerifyCode;
    this.tvUserPrivacy = tvUserPrivacy;
    this.tvVersion = tvVersion;
    this.vAccountLogin = vAccountLogin;
    this.vPhoneLogin = vPhoneLogin;
    this.vSendIndicate = vSendIndicate;
    this.webView = webView;
  }

  /**
   * Meets the ViewBinding contract by returning the root kept since bind. It is the same object as
   * clGlobal.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout params from a container.
   */
  @NonNull
  public static ActivityLoginPlusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null whenever attachToParent is true, because the attach step
   * dereferences it.
   */
  @NonNull
  public static ActivityLoginPlusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for the root
    // from the parent's type. The tree stays detached, so attaching happens below only when asked.
    View root = inflater.inflate(R.layout.activity_login_plus, parent, false);
    // Attaching by hand after inflation means the inflater returned the layout root itself rather
    // than the parent, so bind always gets the tree it expects.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate overloads go through bind, so lookup and error reporting live in one place.
    return bind(root);
  }

  /**
   * Resolves every required child of rootView by id and builds the binding, or throws. A rootView
   * that is not a ConstraintLayout fails with a ClassCastException at the first cast, before any
   * lookup.
   */
  @NonNull
  public static ActivityLoginPlusBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. After a break it still names the view that was not
    // found, and the error message reads it.
    int id;
    // Labeled block: each failed lookup breaks out to the code after it and skips the constructor
    // call. The only normal exit from inside is the return.
    missingId: {
      ConstraintLayout clGlobal = (ConstraintLayout) rootView;

      // ViewBindings.findChildViewById searches the root's children, not the root itself, and
      // gives null when no child has the id.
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

      id = R.id.cl_tab_switch;
      LinearLayout clTabSwitch = ViewBindings.findChildViewById(rootView, id);
      if (clTabSwitch == null) {
        break missingId;
      }

      id = R.id.et_phone;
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

      id = R.id.ll_account_login;
      LinearLayout llAccountLogin = ViewBindings.findChildViewById(rootView, id);
      if (llAccountLogin == null) {
        break missingId;
      }

      id = R.id.tv_account_login;
      TextView tvAccountLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountLogin == null) {
        break missingId;
      }

      id = R.id.tv_account_only_login;
      TextView tvAccountOnlyLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountOnlyLogin == null) {
        break missingId;
      }

      id = R.id.tv_account_only_login_tip;
      TextView tvAccountOnlyLoginTip = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountOnlyLoginTip == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_confirm_content_show;
      TextView tvConfirmContentShow = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirmContentShow == null) {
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

      id = R.id.tv_phone_login;
      TextView tvPhoneLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneLogin == null) {
        break missingId;
      }

      id = R.id.tv_phone_name;
      TextView tvPhoneName = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneName == null) {
        break missingId;
      }

      id = R.id.tv_pwd;
      TextView tvPwd = ViewBindings.findChildViewById(rootView, id);
      if (tvPwd == null) {
        break missingId;
      }

      id = R.id.tv_send_verify_code;
      TextView tvSendVerifyCode = ViewBindings.findChildViewById(rootView, id);
      if (tvSendVerifyCode == null) {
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

      id = R.id.tv_user_privacy;
      TextView tvUserPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvUserPrivacy == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      id = R.id.v_account_login;
      View vAccountLogin = ViewBindings.findChildViewById(rootView, id);
      if (vAccountLogin == null) {
        break missingId;
      }

      id = R.id.v_phone_login;
      View vPhoneLogin = ViewBindings.findChildViewById(rootView, id);
      if (vPhoneLogin == null) {
        break missingId;
      }

      id = R.id.v_send_indicate;
      View vSendIndicate = ViewBindings.findChildViewById(rootView, id);
      if (vSendIndicate == null) {
        break missingId;
      }

      // Last of the 34 lookups. Reaching the return below means every id resolved, so the
      // constructor gets only non-null views.
      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root is cast again here and passed both as rootView and, through clGlobal, as the same
      // object.
      return new ActivityLoginPlusBinding((ConstraintLayout) rootView, clGlobal,
          clPhoneCountryCode, clPhoneNum, clPwd, clTabSwitch, etPhone, etPwd, ivArrowDown,
          ivLeftBg, ivLoading, ivPhone, ivPwd, ivPwdStatus, ivUserPrivacy, llAccountLogin,
          tvAccountLogin, tvAccountOnlyLogin, tvAccountOnlyLoginTip, tvConfirm,
          tvConfirmContentShow, tvForgetPwd, tvPhoneCountryCode, tvPhoneLogin, tvPhoneName,
          tvPwd, tvSendVerifyCode, tvTitle, tvUsePwd, tvUseVerifyCode, tvUserPrivacy, tvVersion,
          vAccountLogin, vPhoneLogin, vSendIndicate, webView);
    }
    // Only the first missing id is reported, because lookups stop at the first null. For example,
    // if et_phone and et_pwd were both absent, id would still hold R.id.et_phone, and the name
    // would take the form package:id/et_phone. getResourceName throws Resources.NotFoundException
    // if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, which keeps the method's @NonNull result.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
