/*
 * Binds the deal_fragment layout, exposing a pager and its tab strip as typed fields. Both inflate
 * overloads funnel into bind. bind looks up the two children and builds the binding only if both
 * exist; otherwise it throws a NullPointerException naming the missing id. The root is cast to
 * LinearLayout only when the binding is built, not before the lookups.
 */
package com.velmeren.networkshcool.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.velmeren.networkshcool.baselibrary.R;

public final class DealFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager contactViewPager;

  @NonNull
  public final TabLayout tpTabLayout;

  private DealFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull ViewPager contactViewPager, @NonNull TabLayout tpTabLayout) {
    this.rootView = rootView;
    this.contactViewPager = contactViewPager;
    this.tpTabLayout = tpTabLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DealFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DealFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters during inflation but is attached separately below.
    // With attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.deal_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DealFragmentBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the shared error below with its id.
    int id;
    // Order matters for error reporting: the pager is checked first, so if both children are
    // absent only contact_viewPager is named.
    missingId: {
      id = R.id.contact_viewPager;
      ViewPager contactViewPager = ViewBindings.findChildViewById(rootView, id);
      if (contactViewPager == null) {
        break missingId;
      }

      id = R.id.tp_tabLayout;
      TabLayout tpTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tpTabLayout == null) {
        break missingId;
      }

      // The root cast happens only after both lookups succeed. A non-LinearLayout root holding
      // both children therefore fails here with ClassCastException, not with the missing-id
      // message.
      return new DealFragmentBinding((LinearLayout) rootView, contactViewPager, tpTabLayout);
    }
    // id still holds whichever lookup broke out, and getResourceName gives its readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
