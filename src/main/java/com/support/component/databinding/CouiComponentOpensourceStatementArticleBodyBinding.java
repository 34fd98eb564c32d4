/*
 * Covers the coui_component_opensource_statement_article_body layout, whose root is a single
 * TextView, so the binding carries only that root and bind performs no child lookups.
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

public final class CouiComponentOpensourceStatementArticleBodyBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  public CouiComponentOpensourceStatementArticleBodyBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static CouiComponentOpensourceStatementArticleBodyBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CouiComponentOpensourceStatementArticleBodyBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the TextView itself, which bind requires. addView then
    // attaches it when attachToParent is true, and in that case parent must be non-null.
    View root = inflater.inflate(R.layout.coui_component_opensource_statement_article_body, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CouiComponentOpensourceStatementArticleBodyBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // After the explicit null check, a root that is not a TextView throws ClassCastException here.
    return new CouiComponentOpensourceStatementArticleBodyBinding((TextView) rootView);
  }
}
