package com.oplus.aiunit.vision;

import com.oplus.gallery.pictureeditorpage.app.enhance.effect.EnhanceTextEffectSheet;

/**
 * Marks the sheet as initialized and, if the loading dialog is showing, applies the current entry and hides it.
 */
public class EnhanceSheetRunnable implements Runnable {
    public final EnhanceTextEffectSheet sheet;

    public EnhanceSheetRunnable(EnhanceTextEffectSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void run() {
        EnhanceTextEffectSheet sheet = this.sheet;
        // Set before the dialog check, so the sheet counts as initialized even when no dialog is
        // showing.
        sheet.mInitialized = true;

        // The current entry is applied here only while the loading dialog shows; otherwise only
        // the flag changes.
        if (sheet.mEditorBase.getLoadingHelper().isDialogShowing()) {
            EnhanceTextEffectSheet sheet2 = this.sheet;
            sheet2.applyEnhance(sheet2.mCurrentEntry);
            // The dialog is hidden only after the entry has been applied.
            this.sheet.mEditorBase.getLoadingHelper().hideDialog(500L);
        }
    }
}
