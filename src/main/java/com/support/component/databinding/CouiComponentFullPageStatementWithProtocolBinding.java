/*
 * Binds the full-page statement-with-protocol layout, a LinearLayout root with seven required
 * children: three buttons, a button layout, two content containers and an exit text. inflate
 * builds the tree, optionally attaches it to the parent, and hands the root to bind. bind finds
 * each child by ID in declaration order and returns them together, or throws a
 * NullPointerException naming the first ID it could not find.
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

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.button.COUIButtonLayout;
import com.garberex.appcompat.dialog.widget.COUIMaxHeightNestedScrollView;
import com.support.component.R;

public final class CouiComponentFullPageStatementWithProtocolBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final COUIButton btnConfirm;

  /**
   * llStatementContentLayout and slStatementContentLayout are two distinct views of different
   * types, found under separate IDs.
   */
  @NonNull
  public final LinearLayout llStatementContentLayout;

  @NonNull
  public final COUIMaxHeightNestedScrollView slStatementContentLayout;

  /**
   * The small_land buttons and their layout are required alongside btnConfirm and txtExit, so the
   * layout must define both sets of controls.
   */
  @NonNull
  public final COUIButton smallLandBtnConfirm;

  @NonNull
  public final COUIButton smallLandBtnExit;

  @NonNull
  public final COUIButtonLayout smallLandButtonLayout;

  @NonNull
  public final TextView txtExit;

  public CouiComponentFullPageStatementWithProtocolBinding(@NonNull LinearLayout rootView,
      @NonNull COUIButton btnConfirm, @NonNull LinearLayout llStatementContentLayout,
      @NonNull COUIMaxHeightNestedScrollView slStatementContentLayout,
      @NonNull COUIButton smallLandBtnConfirm, @NonNull COUIButton smallLandBtnExit,
      @NonNull COUIButtonLayout smallLandButtonLayout, @NonNull TextView txtExit) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.llStatementContentLayout = llStatementContentLayout;
    this.slStatementContentLayout = slStatementContentLayout;
    this.smallLandBtnConfirm = smallLandBtnConfirm;
    this.smallLandBtnExit = smallLandBtnExit;
    this.smallLandButtonLayout = smallLandButtonLayout;
    this.txtExit = txtExit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CouiComponentFullPageStatementWithProtocolBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passing a null parent leaves the root detached and without parent-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CouiComponentFullPageStatementWithProtocolBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout parameters; attaching is done
    // below, and a true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.coui_component_full_page_statement_with_protocol, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CouiComponentFullPageStatementWithProtocolBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before searching. If btn_confirm and
    // ll_statement_content_layout are found but sl_statement_content_layout is not, id holds
    // R.id.sl_statement_content_layout when the block is left, and the message names that view.
    missingId: {
      id = R.id.btn_confirm;
      COUIButton btnConfirm = rootView.findViewById(id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.ll_statement_content_layout;
      LinearLayout llStatementContentLayout = rootView.findViewById(id);
      if (llStatementContentLayout == null) {
        break missingId;
      }

      id = R.id.sl_statement_content_layout;
      COUIMaxHeightNestedScrollView slStatementContentLayout = rootView.findViewById(id);
      if (slStatementContentLayout == null) {
        break missingId;
      }

      id = R.id.small_land_btn_confirm;
      COUIButton smallLandBtnConfirm = rootView.findViewById(id);
      if (smallLandBtnConfirm == null) {
        break missingId;
      }

      id = R.id.small_land_btn_exit;
      COUIButton smallLandBtnExit = rootView.findViewById(id);
      if (smallLandBtnExit == null) {
        break missingId;
      }

      id = R.id.small_land_button_layout;
      COUIButtonLayout smallLandButtonLayout = rootView.findViewById(id);
      if (smallLandButtonLayout == null) {
        break missingId;
      }

      id = R.id.txt_exit;
      TextView txtExit = rootView.findViewById(id);
      if (txtExit == null) {
        break missingId;
      }

      // The cast to LinearLayout happens only after all seven lookups succeed; a root of another
      // type throws ClassCastException here.
      return new CouiComponentFullPageStatementWithProtocolBinding((LinearLayout) rootView,
          btnConfirm, llStatementContentLayout, slStatementContentLayout, smallLandBtnConfirm,
          smallLandBtnExit, smallLandButtonLayout, txtExit);
    }
    // Reached only through a break. getResourceName gives the readable resource name of the ID
    // that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
