/*
 * Wraps a card-style preference layout in typed view references: inflate loads the layout and
 * passes its root to bind, which finds the icon and title through the platform's android.R.id
 * values and stores them with the root in final fields.
 */
package com.support.component.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.support.component.R;

public final class CouiComponentCardButtonPreferenceBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  /**
   * Same object as root, because bind passes the cast rootView for both.
   */
  @NonNull
  public final LinearLayout cardEntrancePreferenceLayout;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  public CouiComponentCardButtonPreferenceBinding(@NonNull LinearLayout root,
      @NonNull LinearLayout cardEntrancePreferenceLayout, @NonNull ImageView icon,
      @NonNull TextView title) {
    this.root = root;
    this.cardEntrancePreferenceLayout = cardEntrancePreferenceLayout;
    this.icon = icon;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static CouiComponentCardButtonPreferenceBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CouiComponentCardButtonPreferenceBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached, so the parent only supplies layout params and the addView
    // below does the attaching. Passing attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.coui_component_card_button_preference, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CouiComponentCardButtonPreferenceBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labeled block while id still holds the ID just tried, so
    // the exception names the first missing view, icon before title.
    missingId: {
      // A root that is not a LinearLayout fails here with ClassCastException, before any child
      // lookup runs.
      LinearLayout cardEntrancePreferenceLayout = (LinearLayout) rootView;

      id = android.R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = android.R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new CouiComponentCardButtonPreferenceBinding((LinearLayout) rootView,
          cardEntrancePreferenceLayout, icon, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
