// Stand-in for the account SDK's navigation bar inset helper: pads the view by the bottom system
// bar inset.
package com.platform.usercenter.tools.ui;

import android.content.Context;
import android.view.View;
import android.view.WindowInsets;

public final class NavigationUtils {
    private NavigationUtils() {
    }

    public static WindowInsets applyNavigationInsets(Context context, View target, View view, WindowInsets insets) {
        int bottom = insets.getInsets(WindowInsets.Type.navigationBars()).bottom;
        target.setPadding(target.getPaddingLeft(), target.getPaddingTop(), target.getPaddingRight(), bottom);
        return insets;
    }
}
