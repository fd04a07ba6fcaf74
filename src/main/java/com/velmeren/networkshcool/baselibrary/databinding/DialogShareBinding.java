/*
 * Binds the share dialog: a title, a row of image targets, three of which have captions, two
 * ConstraintLayout actions for sending a file and printing, and an image cancel button. bind looks
 * up the twelve children in order and returns an instance only if all of them exist. Otherwise it
 * throws a NullPointerException naming the first missing id. inflate builds the tree and delegates
 * to bind.
 */
package com.velmeren.networkshcool.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.velmeren.networkshcool.baselibrary.R;

/**
 * Typed access to the dialog_share layout.
 */
public final class DialogShareBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up by R.id.invite_title; the field name is the camel-case form of that id.
   */
  @NonNull
  public final TextView inviteTitle;

  @NonNull
  public final ImageView mWXIv;

  @NonNull
  public final ImageView mDDIv;

  @NonNull
  public final ImageView mFBIv;

  @NonNull
  public final TextView mFBTv;

  @NonNull
  public final ImageView mTWIv;

  @NonNull
  public final TextView mTWTv;

  @NonNull
  public final ImageView mCYIv;

  @NonNull
  public final TextView mCYTv;

  /**
   * Looked up by R.id.cl_file_send. It is a ConstraintLayout, so a tap target covers the whole
   * block rather than a single view.
   */
  @NonNull
  public final ConstraintLayout clFileSend;

  @NonNull
  public final ConstraintLayout clPrint;

  /**
   * Here R.id.mCancelBtn must be an ImageView, while the edit-input and select layouts bind the
   * same id as a TextView. Each binding's cast holds only against its own layout.
   */
  @NonNull
  public final ImageView mCancelBtn;

  private DialogShareBinding(@NonNull LinearLayout rootView, @NonNull TextView inviteTitle, @NonNull ImageView mWXIv, @NonNull ImageView mDDIv, @NonNull ImageView mFBIv, @NonNull TextView mFBTv, @NonNull ImageView mTWIv, @NonNull TextView mTWTv, @NonNull ImageView mCYIv, @NonNull TextView mCYTv, @NonNull ConstraintLayout clFileSend, @NonNull ConstraintLayout clPrint, @NonNull ImageView mCancelBtn) {
    this.rootView = rootView;
    this.inviteTitle = inviteTitle;
    this.mWXIv = mWXIv;
    this.mDDIv = mDDIv;
    this.mFBIv = mFBIv;
    this.mFBTv = mFBTv;
    this.mTWIv = mTWIv;
    this.mTWTv = mTWTv;
    this.mCYIv = mCYIv;
    this.mCYTv = mCYTv;
    this.clFileSend = clFileSend;
    this.clPrint = clPrint;
    this.mCancelBtn = mCancelBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShareBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, as inflate(inflater, null, false).
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShareBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches. With attachToParent true, addView attaches the root and
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShareBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so a break leaves it on the first view that was not
    // found. For example, if mTWIv is missing, the message names it and mTWTv through mCancelBtn
    // are not searched.
    missingId: {
      id = R.id.invite_title;
      TextView inviteTitle = ViewBindings.findChildViewById(rootView, id);
      if (inviteTitle == null) {
        break missingId;
      }

      id = R.id.mWXIv;
      ImageView mWXIv = ViewBindings.findChildViewById(rootView, id);
      if (mWXIv == null) {
        break missingId;
      }

      id = R.id.mDDIv;
      ImageView mDDIv = ViewBindings.findChildViewById(rootView, id);
      if (mDDIv == null) {
        break missingId;
      }

      id = R.id.mFBIv;
      // Typed assignment casts the found view. A view with this id but another class throws
      // ClassCastException instead of a missing-id error.
      ImageView mFBIv = ViewBindings.findChildViewById(rootView, id);
      if (mFBIv == null) {
        break missingId;
      }

      id = R.id.mFBTv;
      TextView mFBTv = ViewBindings.findChildViewById(rootView, id);
      if (mFBTv == null) {
        break missingId;
      }

      id = R.id.mTWIv;
      ImageView mTWIv = ViewBindings.findChildViewById(rootView, id);
      if (mTWIv == null) {
        break missingId;
      }

      id = R.id.mTWTv;
      TextView mTWTv = ViewBindings.findChildViewById(rootView, id);
      if (mTWTv == null) {
        break missingId;
      }

      id = R.id.mCYIv;
      ImageView mCYIv = ViewBindings.findChildViewById(rootView, id);
      if (mCYIv == null) {
        break missingId;
      }

      id = R.id.mCYTv;
      TextView mCYTv = ViewBindings.findChildViewById(rootView, id);
      if (mCYTv == null) {
        break missingId;
      }

      id = R.id.cl_file_send;
      ConstraintLayout clFileSend = ViewBindings.findChildViewById(rootView, id);
      if (clFileSend == null) {
        break missingId;
      }

      id = R.id.cl_print;
      ConstraintLayout clPrint = ViewBindings.findChildViewById(rootView, id);
      if (clPrint == null) {
        break missingId;
      }

      id = R.id.mCancelBtn;
      ImageView mCancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (mCancelBtn == null) {
        break missingId;
      }

      // The LinearLayout root cast runs only after all twelve children are found.
      return new DialogShareBinding((LinearLayout) rootView, inviteTitle, mWXIv, mDDIv, mFBIv, mFBTv, mTWIv, mTWTv, mCYIv, mCYTv, clFileSend, clPrint, mCancelBtn);
    }
    // Turns the numeric id into package:type/name so the exception names the layout id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
