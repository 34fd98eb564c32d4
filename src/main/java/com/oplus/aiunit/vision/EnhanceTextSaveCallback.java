/*
 * Receives the bitmap produced by an asynchronous save job and pushes it onto the effect sheet as
 * a pre-effect. It then always hands the saved listener and a success flag to the sheet's
 * dealAfterSave.
 */
package com.oplus.aiunit.vision;

import android.graphics.Bitmap;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.pictureeditorpage.app.enhance.effect.EnhanceTextEffectSheet;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.processor.AsyncLoader;

public class EnhanceTextSaveCallback implements AsyncLoader.JobCallback {
    public final EditorBaseState.OnSavedListener listener;
    public final EnhanceTextEffectSheet sheet;

    public EnhanceTextSaveCallback(EnhanceTextEffectSheet enhanceTextEffectSheet, EditorBaseState.OnSavedListener onSavedListener) {
        this.sheet = enhanceTextEffectSheet;
        this.listener = onSavedListener;
    }

    @Override // com.oplus.gallery.pictureeditorpage.frame.processor.AsyncLoader.JobCallback
    public void onDone(Object obj) {
        boolean z;
        // The job result must be a Bitmap or null; any other type throws ClassCastException here.
        Bitmap bitmap = (Bitmap) obj;
        if (bitmap != null) {
            z = this.sheet.pushPreEffect(bitmap);
        } else {
            GLog.w("EnhanceTextEffectSheet", "summitSaveTask, bitmap is null!");
            z = false;
        }
        // This runs for a null bitmap too, reporting false, so the listener is always passed on.
        this.sheet.dealAfterSave(this.listener, z);
    }
}
