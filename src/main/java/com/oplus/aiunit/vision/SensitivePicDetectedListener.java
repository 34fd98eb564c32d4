/*
 * Handles the outcome of sensitive-picture detection for a mosaic sheet. Only when something was
 * detected and the region is not to be shown to the user does it ask the sheet's executor to parse
 * the sensitive region, using a MosaicDetectionCallback on the same sheet. Every other outcome
 * posts a failure on the sheet.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.pictureeditorpage.app.mosaic.MosaicSheet;
import com.oplus.gallery.pictureeditorpage.app.mosaic.processor.ISensitiveDetectedListener;
import com.oplus.gallery.pictureeditorpage.app.mosaic.processor.ISensitiveMosaicExecutor;

public final class SensitivePicDetectedListener implements ISensitiveDetectedListener {
    public final MosaicSheet mosaicSheet;

    public SensitivePicDetectedListener(MosaicSheet mosaicSheet) {
        this.mosaicSheet = mosaicSheet;
    }

    @Override
    public final void onSensitivePicDetected(boolean detected, boolean shouldShowSensitiveRegionToUser) {
        if (detected && !shouldShowSensitiveRegionToUser) {
            // The executor is read when the callback fires, so its state at that moment decides
            // the branch.
            ISensitiveMosaicExecutor executor = this.mosaicSheet.mSensitiveMosaicExecutor;
            if (executor == null) {
                GLog.w("MosaicSheet", "mSensitiveMosaicExecutor is null");
                this.mosaicSheet.postShowFailure();
                return;
            } else {
                executor.parseSensitiveRegion(new MosaicDetectionCallback(this.mosaicSheet));
                return;
            }
        }
        this.mosaicSheet.postShowFailure();
    }
}
