/*
 * Runs one of three MosaicSheet steps as a Runnable, chosen by mode: starting the init job,
 * showing tool tips with a dismiss listener attached, or finishing an async parse. The last mode
 * delivers the sheet's pending job, if one exists, and then clears mIsInitAsyncPosted.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.pictureeditorpage.app.mosaic.EditorMosaicUIController;
import com.oplus.gallery.pictureeditorpage.app.mosaic.MosaicSheet;
import com.oplus.gallery.pictureeditorpage.app.mosaic.MosaicSheetAnimationListener;

public final class MosaicSheetTask implements Runnable {
    public final MosaicSheet mSheet;
    public final int mMode;

    public MosaicSheetTask(MosaicSheet sheet, int mode) {
        this.mMode = mode;
        this.mSheet = sheet;
    }

    @Override // Runnable
    public final void run() {
        switch (mMode) {
            case 0:
                mSheet.startInitJob();
                return;
            case 1:
                MosaicSheet sheet = mSheet;
                // The dismiss listener is attached before the tips are shown, so it is already in
                // place for the first dismissal.
                sheet.mUIController.setOnDismissListener(new MultiActionDismissListener(sheet, 4));
                sheet.mUIController.showToolTips();
                return;
            default:
                MosaicSheet sheet2 = mSheet;
                MosaicSheet.PendingJob pendingJob = sheet2.mPendingJob;
                if (pendingJob != null) {
                    // The pending job is cast to MosaicTouchListener, so any other PendingJob type
                    // throws ClassCastException here.
                    MosaicTouchListener listener = (MosaicTouchListener) pendingJob;
                    // Both branches call showFailOrAutoMosaic with the target's sheet and the
                    // listener's controller, so the listener's mode does not change the result.
                    switch (listener.mode) {
                        case 0:
                            MosaicSheetAnimationListener animListener = listener.target;
                            EditorMosaicUIController controller = listener.controller;
                            MosaicSheet.showFailOrAutoMosaic(animListener.sheet, controller);
                            break;
                        default:
                            MosaicSheetAnimationListener animListener2 = listener.target;
                            EditorMosaicUIController controller2 = listener.controller;
                            MosaicSheet.showFailOrAutoMosaic(animListener2.sheet, controller2);
                            break;
                    }
                } else {
                    GLog.d("MosaicSheet", "notifyParseFinished: mRegionCallback is null");
                }
                // Cleared on both paths, after any pending job has run.
                sheet2.mIsInitAsyncPosted = false;
                return;
        }
    }
}
