/*
 * Binds the instruction animation layout: inflate produces the view tree, and bind fetches the
 * title TextView and the EffectiveAnimationView by this library's own R.id values, then wraps them
 * with the LinearLayout root.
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

import com.oplus.anim.EffectiveAnimationView;
import com.support.component.R;

public final class CouiComponentCardInstructionAnimBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView animTitle;

  /**
   * Declared as EffectiveAnimationView, so the view under R.id.anim_view must be of that type for
   * bind to succeed.
   */
  @NonNull
  public final EffectiveAnimationView animView;

  public CouiComponentCardInstructionAnimBinding(@NonNull LinearLayout root,
      @NonNull TextView animTitle, @NonNull EffectiveAnimationView animView) {
    this.root = root;
    this.animTitle = animTitle;
    this.animView = animView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static CouiComponentCardInstructionAnimBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CouiComponentCardInstructionAnimBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only shapes the layout params here. attachToParent true needs a non-null
    // parent for the addView below.
    View root = inflater.inflate(R.layout.coui_component_card_instruction_anim, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CouiComponentCardInstructionAnimBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Only anim_title and anim_view are looked up, in that order. The root gets no second field,
      // and a miss throws an exception naming the failed ID.
      id = R.id.anim_title;
      TextView animTitle = rootView.findViewById(id);
      if (animTitle == null) {
        break missingId;
      }

      id = R.id.anim_view;
      EffectiveAnimationView animView = rootView.findViewById(id);
      if (animView == null) {
        break missingId;
      }

      return new CouiComponentCardInstructionAnimBinding((LinearLayout) rootView, animTitle,
          animView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
