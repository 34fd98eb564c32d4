/*
 * Wraps the large card-entrance preference layout, rooted in a RelativeLayout, in typed
 * references. inflate loads it and hands the root to bind, which looks up icon, summary and title
 * by the platform's android.R.id values and returns a holder of final fields, or throws if any of
 * them is absent.
 */
package com.support.component.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garberex.appcompat.imageview.COUIRoundImageView;
import com.support.component.R;

public final class CouiComponentCardEntrancePreferenceTypeLargeBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  /**
   * Same object as root, because bind supplies the cast rootView for both parameters.
   */
  @NonNull
  public final RelativeLayout cardEntrancePreferenceLayout;

  /**
   * Typed as COUIRoundImageView, so the view carrying android.R.id.icon must be that class or a
   * subclass, or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final COUIRoundImageView icon;

  @NonNull
  public final TextView summary;

  @NonNull
  public final TextView title;

  public CouiComponentCardEntrancePreferenceTypeLargeBinding(@NonNull RelativeLayout root,
      @NonNull RelativeLayout cardEntrancePreferenceLayout, @NonNull COUIRoundImageView icon,
      @NonNull TextView summary, @NonNull TextView title) {
    this.root = root;
    this.cardEntrancePreferenceLayout = cardEntrancePreferenceLayout;
    this.icon = icon;
    this.summary = summary;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static CouiComponentCardEntrancePreferenceTypeLargeBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CouiComponentCardEntrancePreferenceTypeLargeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The addView below applies attachToParent rather than the inflater. The parent is still
    // passed so that the layout params match it.
    View root = inflater.inflate(R.layout.coui_component_card_entrance_preference_type_large, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CouiComponentCardEntrancePreferenceTypeLargeBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run icon, then summary, then title. The first null breaks out with id set to that
    // view's ID, and the code after the block turns it into a resource name for the
    // NullPointerException message.
    missingId: {
      RelativeLayout cardEntrancePreferenceLayout = (RelativeLayout) rootView;

      id = android.R.id.icon;
      COUIRoundImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = android.R.id.summary;
      TextView summary = rootView.findViewById(id);
      if (summary == null) {
        break missingId;
      }

      id = android.R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new CouiComponentCardEntrancePreferenceTypeLargeBinding((RelativeLayout) rootView,
          cardEntrancePreferenceLayout, icon, summary, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
