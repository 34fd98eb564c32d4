/*
 * Binds the empty-state layout, a LinearLayout root holding an action text, an animation view, a
 * content view, a subtitle and a title. inflate creates the tree detached, optionally adds it to
 * the parent, and passes its root to bind. bind looks up the five children in a fixed order and
 * either returns a holder of typed references or throws a NullPointerException naming the first
 * one not found.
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

import com.garberex.appcompat.emptyview.EmptyStateAnimView;
import com.garberex.appcompat.statement.COUIMaxHeightScrollView;
import com.support.component.R;

public final class CouiComponentEmptyStateBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView emptyViewAction;

  @NonNull
  public final EmptyStateAnimView emptyViewAnim;

  @NonNull
  public final COUIMaxHeightScrollView emptyViewContent;

  @NonNull
  public final TextView emptyViewSubtitle;

  @NonNull
  public final TextView emptyViewTitle;

  public CouiComponentEmptyStateBinding(@NonNull LinearLayout rootView,
      @NonNull TextView emptyViewAction, @NonNull EmptyStateAnimView emptyViewAnim,
      @NonNull COUIMaxHeightScrollView emptyViewContent, @NonNull TextView emptyViewSubtitle,
      @NonNull TextView emptyViewTitle) {
    this.rootView = rootView;
    this.emptyViewAction = emptyViewAction;
    this.emptyViewAnim = emptyViewAnim;
    this.emptyViewContent = emptyViewContent;
    this.emptyViewSubtitle = emptyViewSubtitle;
    this.emptyViewTitle = emptyViewTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CouiComponentEmptyStateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CouiComponentEmptyStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so a given parent only supplies layout parameters; passing true for
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.coui_component_empty_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CouiComponentEmptyStateBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order action, anim, content, subtitle, title. If action and anim are
    // found but content is not, id still holds R.id.empty_view_content, and the message names it.
    missingId: {
      id = R.id.empty_view_action;
      TextView emptyViewAction = rootView.findViewById(id);
      if (emptyViewAction == null) {
        break missingId;
      }

      id = R.id.empty_view_anim;
      EmptyStateAnimView emptyViewAnim = rootView.findViewById(id);
      if (emptyViewAnim == null) {
        break missingId;
      }

      id = R.id.empty_view_content;
      COUIMaxHeightScrollView emptyViewContent = rootView.findViewById(id);
      if (emptyViewContent == null) {
        break missingId;
      }

      id = R.id.empty_view_subtitle;
      TextView emptyViewSubtitle = rootView.findViewById(id);
      if (emptyViewSubtitle == null) {
        break missingId;
      }

      id = R.id.empty_view_title;
      TextView emptyViewTitle = rootView.findViewById(id);
      if (emptyViewTitle == null) {
        break missingId;
      }

      // The LinearLayout cast is reached only after all five lookups succeed, so a root of another
      // type fails with ClassCastException rather than with the missing-view exception.
      return new CouiComponentEmptyStateBinding((LinearLayout) rootView, emptyViewAction,
          emptyViewAnim, emptyViewContent, emptyViewSubtitle, emptyViewTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
