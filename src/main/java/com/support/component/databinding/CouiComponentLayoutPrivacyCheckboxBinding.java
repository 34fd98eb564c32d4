/*
 * Exposes the coui_component_layout_privacy_checkbox layout through its root LinearLayout and five
 * child views: a COUICheckBox, a ConstraintLayout, a plain View, and the TextViews checkboxSummary
 * and checkboxTitle. inflate builds the tree and calls bind, which resolves each child by id
 * before constructing the binding. Either every field is filled or an exception is thrown.
 */
package com.support.component.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.garberex.appcompat.checkbox.COUICheckBox;
import com.support.component.R;

public final class CouiComponentLayoutPrivacyCheckboxBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final COUICheckBox checkbox;

  @NonNull
  public final ConstraintLayout checkboxLayout;

  /**
   * Typed only as View, so whatever widget the layout declares under checkbox_line is accepted
   * without a narrower cast.
   */
  @NonNull
  public final View checkboxLine;

  @NonNull
  public final TextView checkboxSummary;

  @NonNull
  public final TextView checkboxTitle;

  public CouiComponentLayoutPrivacyCheckboxBinding(@NonNull LinearLayout rootView,
      @NonNull COUICheckBox checkbox, @NonNull ConstraintLayout checkboxLayout,
      @NonNull View checkboxLine, @NonNull TextView checkboxSummary,
      @NonNull TextView checkboxTitle) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.checkboxLayout = checkboxLayout;
    this.checkboxLine = checkboxLine;
    this.checkboxSummary = checkboxSummary;
    this.checkboxTitle = checkboxTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CouiComponentLayoutPrivacyCheckboxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CouiComponentLayoutPrivacyCheckboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the layout's own root, then adds it to
    // parent separately when asked. A true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.coui_component_layout_privacy_checkbox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CouiComponentLayoutPrivacyCheckboxBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    // Lookups run in the order checkbox, checkbox_layout, checkbox_line, checkbox_summary,
    // checkbox_title. The first null result leaves the block, and id then holds that view's id for
    // the exception message.
    missingId: {
      id = R.id.checkbox;
      COUICheckBox checkbox = rootView.findViewById(id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.checkbox_layout;
      ConstraintLayout checkboxLayout = rootView.findViewById(id);
      if (checkboxLayout == null) {
        break missingId;
      }

      id = R.id.checkbox_line;
      View checkboxLine = rootView.findViewById(id);
      if (checkboxLine == null) {
        break missingId;
      }

      id = R.id.checkbox_summary;
      TextView checkboxSummary = rootView.findViewById(id);
      if (checkboxSummary == null) {
        break missingId;
      }

      id = R.id.checkbox_title;
      TextView checkboxTitle = rootView.findViewById(id);
      if (checkboxTitle == null) {
        break missingId;
      }

      // The cast to LinearLayout happens last, so a missing child is reported before a wrong root
      // type would raise ClassCastException.
      return new CouiComponentLayoutPrivacyCheckboxBinding((LinearLayout) rootView, checkbox,
          checkboxLayout, checkboxLine, checkboxSummary, checkboxTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
