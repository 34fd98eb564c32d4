/*
 * IntConsumer that applies an offset to the mosaic tab container. It sets the top margin in
 * landscape or the start margin otherwise, then requests a new layout.
 */
package com.oplus.aiunit.vision;

import android.widget.RelativeLayout;

import com.oplus.gallery.pictureeditorpage.app.mosaic.EditorMosaicUIController;

import java.util.function.IntConsumer;

public final class MosaicTabMarginSetter implements IntConsumer {
    public final EditorMosaicUIController controller;
    public final RelativeLayout.LayoutParams layoutParams;
    public final RelativeLayout mosaicTabContainer;

    public MosaicTabMarginSetter(EditorMosaicUIController editorMosaicUIController, RelativeLayout.LayoutParams layoutParams, RelativeLayout relativeLayout) {
        this.controller = editorMosaicUIController;
        this.layoutParams = layoutParams;
        this.mosaicTabContainer = relativeLayout;
    }

    @Override // java.util.function.IntConsumer
    public final void accept(int i) {
        EditorMosaicUIController editorMosaicUIController = this.controller;
        RelativeLayout.LayoutParams layoutParams = this.layoutParams;
        RelativeLayout relativeLayout = this.mosaicTabContainer;
        // Landscape offsets the container from the top, otherwise from the start edge.
        if (editorMosaicUIController.mIsLandscape) {
            // Only one margin is written per call, so after an orientation change the margin used
            // before keeps its old value.
            layoutParams.topMargin = i;
        } else {
            layoutParams.setMarginStart(i);
        }
        // Changing the layout params fields alone does not reposition the view; requestLayout
        // makes the new margin take effect.
        relativeLayout.requestLayout();
    }
}
