/*
 * Gives typed access to the instruction description page. inflate builds the layout under an
 * optional parent, and bind looks up five children by this library's R.id values: anim_container,
 * content_container, summary, summary_container and title. The first child that is not found stops
 * binding with a NullPointerException naming its resource.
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

import com.garberex.appcompat.card.COUIMutableSizeScrollView;
import com.support.component.R;

public final class CouiComponentCardInstructionDescriptionPageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final LinearLayout animContainer;

  /**
   * Must be a COUIMutableSizeScrollView in the layout; a view of another class under
   * content_container fails the assignment in bind with ClassCastException.
   */
  @NonNull
  public final COUIMutableSizeScrollView contentContainer;

  @NonNull
  public final TextView summary;

  @NonNull
  public final LinearLayout summaryContainer;

  @NonNull
  public final TextView title;

  public CouiComponentCardInstructionDescriptionPageBinding(@NonNull ConstraintLayout root,
      @NonNull LinearLayout animContainer, @NonNull COUIMutableSizeScrollView contentContainer,
      @NonNull TextView summary, @NonNull LinearLayout summaryContainer, @NonNull TextView title) {
    this.root = root;
    this.animContainer = animContainer;
    this.contentContainer = contentContainer;
    this.summary = summary;
    this.summaryContainer = summaryContainer;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static CouiComponentCardInstructionDescriptionPageBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CouiComponentCardInstructionDescriptionPageBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets bind receive the page root itself. With true and a
    // null parent, the addView call throws NullPointerException.
    View root = inflater.inflate(R.layout.coui_component_card_instruction_description_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CouiComponentCardInstructionDescriptionPageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookup order is anim_container, content_container, summary, summary_container, title. If
      // summary is absent, for example, id equals R.id.summary at the break and the message ends
      // with its resource name.
      id = R.id.anim_container;
      LinearLayout animContainer = rootView.findViewById(id);
      if (animContainer == null) {
        break missingId;
      }

      id = R.id.content_container;
      COUIMutableSizeScrollView contentContainer = rootView.findViewById(id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.summary;
      TextView summary = rootView.findViewById(id);
      if (summary == null) {
        break missingId;
      }

      id = R.id.summary_container;
      LinearLayout summaryContainer = rootView.findViewById(id);
      if (summaryContainer == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups, so a root that is not a ConstraintLayout
      // fails with ClassCastException even when every child exists.
      return new CouiComponentCardInstructionDescriptionPageBinding((ConstraintLayout) rootView,
          animContainer, contentContainer, summary, summaryContainer, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
