/*
 * Binds the full-page function privacy layout, a LinearLayout root with nine required children:
 * three buttons, a button layout, two containers and three text views. inflate creates the tree,
 * optionally attaches it, and passes the root to bind. bind resolves every child by ID in
 * declaration order, so the layout must define all nine IDs, including the small_land ones and the
 * regular ones alike. Either all references are returned together in one holder or a
 * NullPointerException naming the first missing ID is thrown.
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
import com.garberex.appcompat.statement.COUIComponentMaxHeightScrollView;
import com.support.component.R;

public final class CouiComponentFullPageFunctionPrivacyBinding implements ViewBinding {
  /**
   * This is the same object given to bind, cast to LinearLayout, and it is what getRoot returns.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final COUIButton btnConfirm;

  @NonNull
  public final LinearLayout layoutScrollText;

  @NonNull
  public final COUIComponentMaxHeightScrollView scrollText;

  /**
   * The small_land buttons are held separately from btnConfirm and txtExit; both sets are always
   * present in a successful binding.
   */
  @NonNull
  public final COUIButton smallLandBtnConfirm;

  @NonNull
  public final COUIButton smallLandBtnExit;

  @NonNull
  public final COUIButtonLayout smallLandButtonLayout;

  @NonNull
  public final TextView txtExit;

  @NonNull
  public final TextView txtStatement;

  @NonNull
  public final TextView txtTitle;

  public CouiComponentFullPageFunctionPrivacyBinding(@NonNull LinearLayout rootView,
      @NonNull COUIButton btnConfirm, @NonNull LinearLayout layoutScrollText,
      @NonNull COUIComponentMaxHeightScrollView scrollText,
      @NonNull COUIButton smallLandBtnConfirm, @NonNull COUIButton smallLandBtnExit,
      @NonNull COUIButtonLayout smallLandButtonLayout, @NonNull TextView txtExit,
      @NonNull TextView txtStatement, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.layoutScrollText = layoutScrollText;
    this.scrollText = scrollText;
    this.smallLandBtnConfirm = smallLandBtnConfirm;
    this.smallLandBtnExit = smallLandBtnExit;
    this.smallLandButtonLayout = smallLandButtonLayout;
    this.txtExit = txtExit;
    this.txtStatement = txtStatement;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CouiComponentFullPageFunctionPrivacyBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent the root receives no parent layout parameters and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CouiComponentFullPageFunctionPrivacyBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so a given parent only supplies layout parameters; when
    // attachToParent is true the parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.coui_component_full_page_function_privacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CouiComponentFullPageFunctionPrivacyBinding bind(@NonNull View rootView) {
    int id;
    // If btn_confirm, layout_scroll_text and scroll_text are found but small_land_btn_confirm is
    // not, the block breaks at the fourth check. id then holds R.id.small_land_btn_confirm, and
    // the five later lookups never run.
    missingId: {
      id = R.id.btn_confirm;
      COUIButton btnConfirm = rootView.findViewById(id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.layout_scroll_text;
      LinearLayout layoutScrollText = rootView.findViewById(id);
      if (layoutScrollText == null) {
        break missingId;
      }

      id = R.id.scroll_text;
      COUIComponentMaxHeightScrollView scrollText = rootView.findViewById(id);
      if (scrollText == null) {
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

      id = R.id.txt_statement;
      TextView txtStatement = rootView.findViewById(id);
      if (txtStatement == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = rootView.findViewById(id);
      if (txtTitle == null) {
        break missingId;
      }

      // The root cast is reached only after all nine lookups succeed, so a root that is not a
      // LinearLayout fails with ClassCastException instead of the missing-view exception.
      return new CouiComponentFullPageFunctionPrivacyBinding((LinearLayout) rootView, btnConfirm,
          layoutScrollText, scrollText, smallLandBtnConfirm, smallLandBtnExit, smallLandButtonLayout,
          txtExit, txtStatement, txtTitle);
    }
    // getResourceName converts the stored integer ID into its package:type/entry name, so the
    // message identifies the exact missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
