/*
 * The coui_component_privacy_policy_section_heading layout is a single TextView with no children,
 * so the binding's one field is that root view.
 */
package com.support.component.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.support.component.R;

public final class CouiComponentPrivacyPolicySectionHeadingBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  public CouiComponentPrivacyPolicySectionHeadingBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static CouiComponentPrivacyPolicySectionHeadingBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CouiComponentPrivacyPolicySectionHeadingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Because the inflater is told not to attach, the value here is the new TextView, not parent,
    // and bind can cast it. addView attaches it only on request and needs a non-null parent then.
    View root = inflater.inflate(R.layout.coui_component_privacy_policy_section_heading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CouiComponentPrivacyPolicySectionHeadingBinding bind(@NonNull View rootView) {
    // An explicit null check is the whole validation here; after it, the cast throws
    // ClassCastException for any root that is not a TextView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new CouiComponentPrivacyPolicySectionHeadingBinding((TextView) rootView);
  }
}
