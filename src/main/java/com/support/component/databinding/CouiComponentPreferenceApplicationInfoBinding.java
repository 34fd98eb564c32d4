/*
 * Gives typed access to the coui_component_preference_application_info layout: its root
 * ConstraintLayout, a COUIRoundImageView and two TextViews. inflate creates the tree and passes
 * its root to bind. bind resolves the three children by id in order and builds the binding only
 * when all are present; otherwise it throws, naming the first absent one.
 */
package com.support.component.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.garberex.appcompat.imageview.COUIRoundImageView;
import com.support.component.R;

public final class CouiComponentPreferenceApplicationInfoBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final COUIRoundImageView aboutAppIcon;

  @NonNull
  public final TextView aboutAppName;

  @NonNull
  public final TextView aboutAppVersion;

  public CouiComponentPreferenceApplicationInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull COUIRoundImageView aboutAppIcon, @NonNull TextView aboutAppName,
      @NonNull TextView aboutAppVersion) {
    this.rootView = rootView;
    this.aboutAppIcon = aboutAppIcon;
    this.aboutAppName = aboutAppName;
    this.aboutAppVersion = aboutAppVersion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CouiComponentPreferenceApplicationInfoBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CouiComponentPreferenceApplicationInfoBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false makes the returned view the layout root rather than parent, so
    // bind searches and casts the right view; attaching is done afterwards by addView.
    View root = inflater.inflate(R.layout.coui_component_preference_application_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CouiComponentPreferenceApplicationInfoBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    // Checks run about_app_icon, then about_app_name, then about_app_version. If the icon is
    // present but the name is not, the block is left at the second check and the exception names
    // about_app_name, even if the version view is also missing.
    missingId: {
      id = R.id.about_app_icon;
      COUIRoundImageView aboutAppIcon = rootView.findViewById(id);
      if (aboutAppIcon == null) {
        break missingId;
      }

      id = R.id.about_app_name;
      TextView aboutAppName = rootView.findViewById(id);
      if (aboutAppName == null) {
        break missingId;
      }

      id = R.id.about_app_version;
      TextView aboutAppVersion = rootView.findViewById(id);
      if (aboutAppVersion == null) {
        break missingId;
      }

      // A root of any type other than ConstraintLayout throws ClassCastException here, after all
      // three lookups.
      return new CouiComponentPreferenceApplicationInfoBinding((ConstraintLayout) rootView,
          aboutAppIcon, aboutAppName, aboutAppVersion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
