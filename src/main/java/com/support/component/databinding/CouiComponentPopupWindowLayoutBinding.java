/*
 * Binds the coui_component_popup_window_layout layout, a root LinearLayout holding one required
 * TextView, popupWindowCopyBody. inflate produces the tree and calls bind, which must find that
 * TextView before it builds the binding.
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

import com.support.component.R;

public final class CouiComponentPopupWindowLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Found by the popup_window_copy_body id anywhere under the root, not only among its direct
   * children.
   */
  @NonNull
  public final TextView popupWindowCopyBody;

  public CouiComponentPopupWindowLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView popupWindowCopyBody) {
    this.rootView = rootView;
    this.popupWindowCopyBody = popupWindowCopyBody;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CouiComponentPopupWindowLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CouiComponentPopupWindowLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.coui_component_popup_window_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CouiComponentPopupWindowLayoutBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    // With a single lookup the labeled block has one exit: if popup_window_copy_body is absent,
    // control skips the return and the message names that id.
    missingId: {
      id = R.id.popup_window_copy_body;
      TextView popupWindowCopyBody = rootView.findViewById(id);
      if (popupWindowCopyBody == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only once the child is found; any other root type throws
      // ClassCastException.
      return new CouiComponentPopupWindowLayoutBinding((LinearLayout) rootView, popupWindowCopyBody);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
