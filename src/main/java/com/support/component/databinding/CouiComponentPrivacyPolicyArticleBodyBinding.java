/*
 * Holds the coui_component_privacy_policy_article_body layout, which is just one TextView; the
 * binding keeps that view as its root and getRoot returns it typed as TextView.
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

public final class CouiComponentPrivacyPolicyArticleBodyBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  public CouiComponentPrivacyPolicyArticleBodyBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static CouiComponentPrivacyPolicyArticleBodyBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CouiComponentPrivacyPolicyArticleBodyBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the TextView as the returned view. When attachToParent is
    // true it is added to parent afterwards, and parent must then not be null.
    View root = inflater.inflate(R.layout.coui_component_privacy_policy_article_body, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CouiComponentPrivacyPolicyArticleBodyBinding bind(@NonNull View rootView) {
    // The only validation bind does, since there are no children to find; a root that is not a
    // TextView then fails at the cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new CouiComponentPrivacyPolicyArticleBodyBinding((TextView) rootView);
  }
}
