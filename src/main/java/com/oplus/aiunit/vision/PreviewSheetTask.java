/*
 * Kotlin Function0 that runs one of two PreviewSheet actions and always returns null.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.business_lib.aiunitdownload.AIUnitFeatureConfigHelper;
import com.oplus.gallery.pictureeditorpage.app.preview.PreviewSheet;
import com.oplus.gallery.pictureeditorpage.frame.Sheet;

import kotlin.jvm.functions.Function0;

public final class PreviewSheetTask implements Function0 {

    public final int action;
    public final PreviewSheet sheet;

    public PreviewSheetTask(PreviewSheet previewSheet, int action) {
        this.action = action;
        this.sheet = previewSheet;
    }

    @Override
    public final Object invoke() {
        // Action 0 writes three AI unit feature configs using the sheet's Android context; any
        // other value refreshes the sheet's operation UI.
        switch (this.action) {
            case 0:
                // Reads mPictureContext through the Sheet type, and fetches the same Android
                // context for each of the three writes, in this order.
                Sheet sheet = this.sheet;
                AIUnitFeatureConfigHelper.writeAIEliminateDetectState(sheet.mPictureContext.getAndroidContext());
                AIUnitFeatureConfigHelper.writePasserbyConfig(sheet.mPictureContext.getAndroidContext());
                AIUnitFeatureConfigHelper.writeAIEliminateDownloadConfig(sheet.mPictureContext.getAndroidContext());
                return null;
            default:
                this.sheet.updateOperationUI();
                return null;
        }
    }
}
