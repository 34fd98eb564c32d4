/*
 * Binds the complete-state layout, whose views are placed straight into a caller-supplied parent.
 * inflate adds the layout's content to that parent and then binds the parent itself, so rootView
 * is the parent rather than a newly created view. bind accepts any View as root with no cast and
 * requires the animation, subtitle and title views to be found beneath it.
 */
package com.support.component.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.oplus.anim.EffectiveAnimationView;
import com.support.component.R;

import java.util.Objects;

public final class CouiComponentCompleteStateBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final EffectiveAnimationView completeAnim;

  @NonNull
  public final TextView completeSubtitle;

  @NonNull
  public final TextView completeTitle;

  public CouiComponentCompleteStateBinding(@NonNull View rootView,
      @NonNull EffectiveAnimationView completeAnim, @NonNull TextView completeSubtitle,
      @NonNull TextView completeTitle) {
    this.rootView = rootView;
    this.completeAnim = completeAnim;
    this.completeSubtitle = completeSubtitle;
    this.completeTitle = completeTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CouiComponentCompleteStateBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A parent is mandatory here: the two-argument inflate attaches the inflated views to it, and
    // bind then searches it.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.coui_component_complete_state, parent);
    // Because bind searches the whole parent, the three IDs should be unique within it;
    // findViewById returns the first match it meets.
    return bind(parent);
  }

  @NonNull
  public static CouiComponentCompleteStateBinding bind(@NonNull View rootView) {
    // id holds the ID currently searched, so the exception below names the first view, in the
    // order anim, subtitle, title, that was not found.
    int id;
    missingId: {
      id = R.id.complete_anim;
      EffectiveAnimationView completeAnim = rootView.findViewById(id);
      if (completeAnim == null) {
        break missingId;
      }

      id = R.id.complete_subtitle;
      TextView completeSubtitle = rootView.findViewById(id);
      if (completeSubtitle == null) {
        break missingId;
      }

      id = R.id.complete_title;
      TextView completeTitle = rootView.findViewById(id);
      if (completeTitle == null) {
        break missingId;
      }

      return new CouiComponentCompleteStateBinding(rootView, completeAnim, completeSubtitle,
          completeTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
