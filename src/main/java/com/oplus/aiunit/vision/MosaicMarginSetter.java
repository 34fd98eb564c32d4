/*
 * Receives a margin and writes it into one set of layout params, as topMargin in landscape and as
 * the start margin otherwise, then asks the controller's toolbar layout to lay out again.
 */
package com.oplus.aiunit.vision;

import android.widget.RelativeLayout;

import com.oplus.gallery.pictureeditorpage.app.mosaic.EditorMosaicUIController;

import java.util.function.IntConsumer;

/**
 * Applies a margin to the layout params: top margin in landscape, start margin otherwise.
 */
public final class MosaicMarginSetter implements IntConsumer {
    public final EditorMosaicUIController controller;
    public final RelativeLayout.LayoutParams params;

    public MosaicMarginSetter(EditorMosaicUIController controller, RelativeLayout.LayoutParams params) {
        this.controller = controller;
        this.params = params;
    }

    @Override
    public final void accept(int margin) {
        EditorMosaicUIController controller = this.controller;
        RelativeLayout.LayoutParams params = this.params;

        if (controller.mIsLandscape) {
            params.topMargin = margin;
        } else {
            params.setMarginStart(margin);
        }
        // Changing the params alone starts no layout pass, so without this call the new margin
        // waits for some later relayout.
        controller.mToolbarLayout.requestLayout();
    }
}
