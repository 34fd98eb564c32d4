/*
 * Wraps a layout whose root is itself a single COUIChip, so the binding holds just that root and
 * has no child views to look up; inflate produces the view and bind casts it.
 */
package com.support.component.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garberex.appcompat.chip.COUIChip;
import com.support.component.R;

public final class CouiComponentItemSearchHistoryBinding implements ViewBinding {
  @NonNull
  public final COUIChip rootView;

  public CouiComponentItemSearchHistoryBinding(@NonNull COUIChip rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public COUIChip getRoot() {
    return rootView;
  }

  @NonNull
  public static CouiComponentItemSearchHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CouiComponentItemSearchHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.coui_component_item_search_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CouiComponentItemSearchHistoryBinding bind(@NonNull View rootView) {
    // With no children to find, the only checks are this explicit null test and the cast below. A
    // root of any other type throws ClassCastException instead of a missing-view error.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new CouiComponentItemSearchHistoryBinding((COUIChip) rootView);
  }
}
