/*
 * Wraps the selector card layout: inflate builds the view tree from the layout resource and passes
 * its root to bind, which looks up each required child by ID and returns a holder of typed
 * references, or throws if any child is absent. The root must be a ConstraintLayout, and the
 * selector field points at that same root object rather than at a separate child, so rootView and
 * selector are always identical.
 */
package com.support.component.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.oplus.anim.EffectiveAnimationView;
import com.support.component.R;

public final class CouiComponentCardInstructionSelectorBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final EffectiveAnimationView animView;

  @NonNull
  public final RadioButton radio;

  @NonNull
  public final ConstraintLayout selector;

  @NonNull
  public final TextView title;

  public CouiComponentCardInstructionSelectorBinding(@NonNull ConstraintLayout rootView,
      @NonNull EffectiveAnimationView animView, @NonNull RadioButton radio,
      @NonNull ConstraintLayout selector, @NonNull TextView title) {
    this.rootView = rootView;
    this.animView = animView;
    this.radio = radio;
    this.selector = selector;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CouiComponentCardInstructionSelectorBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CouiComponentCardInstructionSelectorBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that a non-null parent only supplies layout parameters to the new
    // root; attaching is done separately below.
    View root = inflater.inflate(R.layout.coui_component_card_instruction_selector, parent, false);
    // When attachToParent is true the parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CouiComponentCardInstructionSelectorBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break leaves id naming the view that
    // was not found: if anim_view is found but radio is not, id holds R.id.radio and the message
    // names radio.
    missingId: {
      id = R.id.anim_view;
      EffectiveAnimationView animView = rootView.findViewById(id);
      if (animView == null) {
        break missingId;
      }

      id = R.id.radio;
      RadioButton radio = rootView.findViewById(id);
      if (radio == null) {
        break missingId;
      }

      // This cast throws ClassCastException when the root is not a ConstraintLayout, and it runs
      // before title is looked up, so a missing title is not reported for such a root.
      ConstraintLayout selector = (ConstraintLayout) rootView;

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new CouiComponentCardInstructionSelectorBinding((ConstraintLayout) rootView, animView,
          radio, selector, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
