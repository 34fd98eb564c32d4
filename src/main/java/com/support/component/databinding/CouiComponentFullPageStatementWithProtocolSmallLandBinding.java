/*
 * Wraps the coui_component_full_page_statement_with_protocol_small_land layout in a binding that
 * holds final, typed references to its root LinearLayout and fifteen child views. Both inflate
 * overloads turn the layout resource into a view tree and hand its root to bind. bind looks up
 * each child by id in a fixed order, then either passes all of them to the constructor or throws
 * for the first one it cannot find. After one inflate or bind call, callers read the fields
 * directly instead of repeating findViewById.
 */
package com.support.component.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.button.COUIButtonLayout;
import com.garberex.appcompat.dialog.widget.COUIMaxHeightNestedScrollView;
import com.garberex.appcompat.imageview.COUIRoundImageView;
import com.garberex.appcompat.statement.COUIComponentMaxHeightScrollView;
import com.support.component.R;

/**
 * Every field is assigned exactly once in the constructor, and bind calls the constructor only
 * after each child lookup has returned a non-null view, so a binding obtained through bind or
 * inflate never holds a null field.
 */
public final class CouiComponentFullPageStatementWithProtocolSmallLandBinding implements ViewBinding {
  /**
   * This is the same object that was passed to bind, cast to LinearLayout; getRoot returns it
   * unchanged.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final COUIRoundImageView ivLogo;

  @NonNull
  public final LinearLayout llListLayout;

  @NonNull
  public final RelativeLayout rlCustomLayout;

  @NonNull
  public final RelativeLayout rlCustomParentLayout;

  @NonNull
  public final COUIComponentMaxHeightScrollView scrollText;

  @NonNull
  public final COUIComponentMaxHeightScrollView scrollTextStatementProtocol;

  @NonNull
  public final COUIMaxHeightNestedScrollView slStatementContentLayout;

  @NonNull
  public final COUIButton smallLandBtnConfirm;

  @NonNull
  public final COUIButton smallLandBtnExit;

  @NonNull
  public final COUIButtonLayout smallLandButtonLayout;

  @NonNull
  public final TextView statementProtocol;

  @NonNull
  public final TextView tvLogoMessage;

  @NonNull
  public final TextView tvLogoName;

  @NonNull
  public final TextView tvLogoSubTitle;

  @NonNull
  public final TextView txtStatement;

  /**
   * Stores the arguments as given with no checks of its own; the non-null guarantee comes from
   * bind, so code calling this constructor directly must supply real views itself.
   */
  public CouiComponentFullPageStatementWithProtocolSmallLandBinding(@NonNull LinearLayout rootView,
      @NonNull COUIRoundImageView ivLogo, @NonNull LinearLayout llListLayout,
      @NonNull RelativeLayout rlCustomLayout, @NonNull RelativeLayout rlCustomParentLayout,
      @NonNull COUIComponentMaxHeightScrollView scrollText,
      @NonNull COUIComponentMaxHeightScrollView scrollTextStatementProtocol,
      @NonNull COUIMaxHeightNestedScrollView slStatementContentLayout,
      @NonNull COUIButton smallLandBtnConfirm, @NonNull COUIButton smallLandBtnExit,
      @NonNull COUIButtonLayout smallLandButtonLayout, @NonNull TextView statementProtocol,
      @NonNull TextView tvLogoMessage, @NonNull TextView tvLogoName,
      @NonNull TextView tvLogoSubTitle, @NonNull TextView txtStatement) {
    this.rootView = rootView;
    this.ivLogo = ivLogo;
    this.llListLayout = llListLayout;
    this.rlCustomLayout = rlCustomLayout;
    this.rlCustomParentLayout = rlCustomParentLayout;
    this.scrollText = scrollText;
    this.scrollTextStatementProtocol = scrollTextStatementProtocol;
    this.slStatementContentLayout = slStatementContentLayout;
    this.smallLandBtnConfirm = smallLandBtnConfirm;
    this.smallLandBtnExit = smallLandBtnExit;
    this.smallLandButtonLayout = smallLandButtonLayout;
    this.statementProtocol = statementProtocol;
    this.tvLogoMessage = tvLogoMessage;
    this.tvLogoName = tvLogoName;
    this.tvLogoSubTitle = tvLogoSubTitle;
    this.txtStatement = txtStatement;
  }

  /**
   * Narrows the View type of the ViewBinding interface to LinearLayout, so callers can use
   * layout-specific methods without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater has no container to build layout params from, so the root has
   * none until whoever adds it to a parent supplies them.
   */
  @NonNull
  public static CouiComponentFullPageStatementWithProtocolSmallLandBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CouiComponentFullPageStatementWithProtocolSmallLandBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is always false because inflating with attach set to true returns the parent
    // instead of the new root, which bind would then search and cast. The parent is still passed
    // so that its layout params are generated for the root.
    View root = inflater.inflate(R.layout.coui_component_full_page_statement_with_protocol_small_land, parent, false);
    // Attaching requires a non-null parent; with attachToParent true and parent null, addView
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CouiComponentFullPageStatementWithProtocolSmallLandBinding bind(
      @NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the return and falling through
    // to the error path while id still names that view. For example, if both ll_list_layout and
    // txt_statement are absent, the search stops at ll_list_layout and only that one is reported.
    missingId: {
      id = R.id.iv_logo;
      COUIRoundImageView ivLogo = rootView.findViewById(id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.ll_list_layout;
      LinearLayout llListLayout = rootView.findViewById(id);
      if (llListLayout == null) {
        break missingId;
      }

      id = R.id.rl_custom_layout;
      RelativeLayout rlCustomLayout = rootView.findViewById(id);
      if (rlCustomLayout == null) {
        break missingId;
      }

      id = R.id.rl_custom_parent_layout;
      RelativeLayout rlCustomParentLayout = rootView.findViewById(id);
      if (rlCustomParentLayout == null) {
        break missingId;
      }

      id = R.id.scroll_text;
      COUIComponentMaxHeightScrollView scrollText = rootView.findViewById(id);
      if (scrollText == null) {
        break missingId;
      }

      id = R.id.scroll_text_statement_protocol;
      COUIComponentMaxHeightScrollView scrollTextStatementProtocol = rootView.findViewById(id);
      if (scrollTextStatementProtocol == null) {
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

      id = R.id.statement_protocol;
      TextView statementProtocol = rootView.findViewById(id);
      if (statementProtocol == null) {
        break missingId;
      }

      id = R.id.tv_logo_message;
      TextView tvLogoMessage = rootView.findViewById(id);
      if (tvLogoMessage == null) {
        break missingId;
      }

      id = R.id.tv_logo_name;
      TextView tvLogoName = rootView.findViewById(id);
      if (tvLogoName == null) {
        break missingId;
      }

      id = R.id.tv_logo_sub_title;
      TextView tvLogoSubTitle = rootView.findViewById(id);
      if (tvLogoSubTitle == null) {
        break missingId;
      }

      id = R.id.txt_statement;
      TextView txtStatement = rootView.findViewById(id);
      if (txtStatement == null) {
        break missingId;
      }

      // The root is cast only after all fifteen lookups succeed, so a root that is not a
      // LinearLayout throws ClassCastException here rather than the missing-view error.
      return new CouiComponentFullPageStatementWithProtocolSmallLandBinding((LinearLayout) rootView,
          ivLogo, llListLayout, rlCustomLayout, rlCustomParentLayout, scrollText,
          scrollTextStatementProtocol, slStatementContentLayout, smallLandBtnConfirm,
          smallLandBtnExit, smallLandButtonLayout, statementProtocol, tvLogoMessage, tvLogoName,
          tvLogoSubTitle, txtStatement);
    }
    // getResourceName turns the numeric id into its package:type/entry form, which makes the
    // exception message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
