/*
 * Binds the instruction preference card, a ConstraintLayout holding a COUIPageIndicator and a
 * ViewPager2. inflate creates it, and bind resolves both children by this library's R.id values,
 * keeping the root under two field names.
 */
package com.support.component.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.garberex.appcompat.indicator.COUIPageIndicator;
import com.support.component.R;

public final class CouiComponentCardInstructionPreferenceBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  /**
   * Same instance as root.
   */
  @NonNull
  public final ConstraintLayout cardEntrancePreferenceLayout;

  @NonNull
  public final COUIPageIndicator indicator;

  @NonNull
  public final ViewPager2 pager;

  public CouiComponentCardInstructionPreferenceBinding(@NonNull ConstraintLayout root,
      @NonNull ConstraintLayout cardEntrancePreferenceLayout,
      @NonNull COUIPageIndicator indicator, @NonNull ViewPager2 pager) {
    this.root = root;
    this.cardEntrancePreferenceLayout = cardEntrancePreferenceLayout;
    this.indicator = indicator;
    this.pager = pager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static CouiComponentCardInstructionPreferenceBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CouiComponentCardInstructionPreferenceBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The addView below attaches the root, not the inflater, so the returned binding's root is the
    // inflated card even when attached.
    View root = inflater.inflate(R.layout.coui_component_card_instruction_preference, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CouiComponentCardInstructionPreferenceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast comes first, so a root that is not a ConstraintLayout throws ClassCastException
      // before any child lookup.
      ConstraintLayout cardEntrancePreferenceLayout = (ConstraintLayout) rootView;

      // indicator is looked up before pager. The first missing one leaves its ID in id for the
      // error message built after the block.
      id = R.id.indicator;
      COUIPageIndicator indicator = rootView.findViewById(id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = rootView.findViewById(id);
      if (pager == null) {
        break missingId;
      }

      return new CouiComponentCardInstructionPreferenceBinding((ConstraintLayout) rootView,
          cardEntrancePreferenceLayout, indicator, pager);
    }
    // getResourceName turns the numeric ID into the package:type/name form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
