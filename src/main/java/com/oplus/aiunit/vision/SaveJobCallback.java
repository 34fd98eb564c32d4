/*
 * Two-stage completion callback for saving a DoodleSheet. In mode 0 it receives the first bitmap
 * and, if the save can proceed, submits a PreSaveJob to the sheet's loader pool with a new mode-1
 * instance of this class as that job's callback. In mode 1 it wraps the pre-saved bitmap in a
 * Texture and hands it to updateTexture, which continues through a VisionCallbackDispatcher. At
 * each point where the save stops, it logs a warning and calls dealAfterSave with false, so the
 * listener still receives an outcome.
 */
package com.oplus.aiunit.vision;

import android.graphics.Bitmap;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.gl.texure.Texture;
import com.oplus.gallery.pictureeditorpage.app.doodle.DoodleSheet;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.Sheet;
import com.oplus.gallery.pictureeditorpage.frame.processor.AsyncLoader;

import java.util.Objects;

public final class SaveJobCallback implements AsyncLoader.JobCallback {
    /**
     * 0 selects the first stage; any other value selects the second stage.
     */
    public final int mode;
    public final DoodleSheet sheet;
    public final EditorBaseState.OnSavedListener listener;

    public SaveJobCallback(DoodleSheet doodleSheet, EditorBaseState.OnSavedListener onSavedListener, int i) {
        this.mode = i;
        this.sheet = doodleSheet;
        this.listener = onSavedListener;
    }

    @Override // com.oplus.gallery.pictureeditorpage.frame.processor.AsyncLoader.JobCallback
    public final void onDone(Object obj) {
        switch (this.mode) {
            case 0:
                DoodleSheet doodleSheet = this.sheet;
                EditorBaseState.OnSavedListener onSavedListener = this.listener;
                Bitmap it = (Bitmap) obj;
                // Throws NullPointerException here if no sheet was captured.
                Objects.requireNonNull(doodleSheet);
                // A null bitmap or a missing saveCallback both count as a failure of the first
                // stage.
                if (it != null && doodleSheet.saveCallback != null) {
                    // A null Future means the pre-save job was not queued. Otherwise the result
                    // arrives later through the mode-1 callback created here.
                    if (((AsyncLoader.Future) doodleSheet.mLoader.submitPoolTask(doodleSheet.new PreSaveJob(it), new SaveJobCallback(doodleSheet, onSavedListener, 1))) == null) {
                        GLog.w("DoodleSheet", "saveInternal, DoodleSaveJob failed!");
                        doodleSheet.dealAfterSave(onSavedListener, false);
                        return;
                    }
                    return;
                }
                GLog.w("DoodleSheet", "saveInternal, load bitmap from texture failed!");
                doodleSheet.dealAfterSave(onSavedListener, false);
                return;
            default:
                Sheet sheet = this.sheet;
                EditorBaseState.OnSavedListener onSavedListener2 = this.listener;
                Bitmap bitmap = (Bitmap) obj;
                Objects.requireNonNull(sheet);
                // A null result from the pre-save job ends the save as failed.
                if (bitmap == null) {
                    GLog.w("DoodleSheet", "saveInternal, preSave failed!");
                    sheet.dealAfterSave(onSavedListener2, false);
                    return;
                } else {
                    // The sheet, bitmap and listener go to the dispatcher, which receives the
                    // result of the texture update.
                    sheet.updateTexture(new Texture(bitmap), new VisionCallbackDispatcher(sheet, bitmap, onSavedListener2, 12));
                    return;
                }
        }
    }
}
