/*
 * Applies window insets to a view through one of two helpers, picked by the kind fixed at
 * construction, and returns that helper's result as the listener's insets.
 */
package com.oplus.aiunit.vision;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowInsets;

import com.customer.feedback.sdk.widget.ContainerView;
import com.platform.usercenter.tools.ui.NavigationUtils;

import feedback.InsetsHelper;

public final class WindowInsetsHandler implements View.OnApplyWindowInsetsListener {
    /**
     * Held as Object and cast on each call to the type the chosen helper takes.
     */
    public final Object host;
    public final int kind;
    public final Object target;

    public WindowInsetsHandler(Context context, View view, int i) {
        this.kind = i;
        this.host = context;
        this.target = view;
    }

    @Override // android.view.View.OnApplyWindowInsetsListener
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        // Kind 0 casts to Context and View for NavigationUtils; any other kind needs the Context
        // to be an Activity and the View a ContainerView, or the casts throw ClassCastException.
        switch (this.kind) {
            case 0:
                return NavigationUtils.applyNavigationInsets((Context) this.host, (View) this.target, view, windowInsets);
            default:
                return InsetsHelper.applyContainerInsets((Activity) this.host, (ContainerView) this.target, view, windowInsets);
        }
    }
}
