/*
 * Holds typed references into the small card-entrance preference layout: inflate creates the view
 * tree, and bind fills in a LinearLayout root plus icon, summary and title found by the platform's
 * android.R.id values. Every field is final and set once in the constructor, so a binding refers
 * to a single inflated tree.
 */
package com.support.component.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garberex.appcompat.imageview.COUIRoundImageView;
import com.support.component.R;

public final class CouiComponentCardEntrancePreferenceTypeSmallBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  /**
   * Aliases root; no separate lookup is made for it.
   */
  @NonNull
  public final LinearLayout cardEntrancePreferenceLayout;

  /**
   * bind casts the found view to COUIRoundImageView implicitly, so a different class under
   * android.R.id.icon raises ClassCastException rather than the missing-view exception.
   */
  @NonNull
  public final COUIRoundImageView icon;

  @NonNull
  public final TextView summary;

  @NonNull
  public final TextView title;

  public CouiComponentCardEntrancePreferenceTypeSmallBinding(@NonNull LinearLayout root,
      @NonNull LinearLayout cardEntrancePreferenceLayout, @NonNull COUIRoundImageView icon,
      @NonNull TextView summary, @NonNull TextView title) {
    this.root = root;
    this.cardEntrancePreferenceLayout = cardEntrancePreferenceLayout;
    this.icon = icon;
    this.summary = summary;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static CouiComponentCardEntrancePreferenceTypeSmallBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CouiComponentCardEntrancePreferenceTypeSmallBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView separately means bind always receives the layout's
    // own root as rootView, not the parent.
    View root = inflater.inflate(R.layout.coui_component_card_entrance_preference_type_small, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CouiComponentCardEntrancePreferenceTypeSmallBinding bind(@NonNull View rootView) {
    int id;
    // Reaching the end of this block means every lookup succeeded. A break skips the return and
    // reports the ID stored last in id.
    missingId: {
      LinearLayout cardEntrancePreferenceLayout = (LinearLayout) rootView;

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

      return new CouiComponentCardEntrancePreferenceTypeSmallBinding((LinearLayout) rootView,
          cardEntrancePreferenceLayout, icon, summary, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
