/*
 * Refreshes the icon button's state each time the watched view is attached to a window; detaching
 * does nothing.
 */
package com.oplus.aiunit.vision;

import android.view.View;

import com.oplus.gallery.collagepage.cobox.view.IconButton;

public class IconButtonAttachListener
  implements View.OnAttachStateChangeListener {
    /**
     * The button refreshed on attach; the view passed to the callbacks is not used.
     */
    public final IconButton button;

    public IconButtonAttachListener(IconButton button) {
        this.button = button;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        button.updateState();
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
    }
}
