/*
 * Mosaic sheet pending job that holds a MosaicSheetAnimationListener, an EditorMosaicUIController
 * and an int mode chosen by whoever creates it.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.pictureeditorpage.app.mosaic.EditorMosaicUIController;
import com.oplus.gallery.pictureeditorpage.app.mosaic.MosaicSheet;
import com.oplus.gallery.pictureeditorpage.app.mosaic.MosaicSheetAnimationListener;

public final class MosaicTouchListener implements MosaicSheet.PendingJob {

    public final EditorMosaicUIController controller;
    public final MosaicSheetAnimationListener target;
    public final int mode;

    /**
     * The listener comes first and the controller second, and all three values are stored
     * unchanged.
     */
    public MosaicTouchListener(MosaicSheetAnimationListener mosaicSheetAnimationListener, EditorMosaicUIController editorMosaicUIController, int mode) {
        this.mode = mode;
        this.target = mosaicSheetAnimationListener;
        this.controller = editorMosaicUIController;
    }
}
