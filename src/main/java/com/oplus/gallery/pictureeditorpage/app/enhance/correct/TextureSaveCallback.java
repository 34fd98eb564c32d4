/*
 * Finishes a correction save once the GL save task is done. It pushes the resulting bitmap onto
 * the sheet as a pre-effect, then either completes the save at once or, while the sheet's delayed
 * loading message is still pending, hands an EnhanceCorrectSaveTask to the handler to run when the
 * delay ends.
 */
package com.oplus.gallery.pictureeditorpage.app.enhance.correct;

import android.graphics.Bitmap;

import com.oplus.aiunit.vision.EnhanceCorrectSaveTask;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.gl.texure.Texture;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.processor.AsyncLoader;

public class TextureSaveCallback implements AsyncLoader.JobCallback {

    public final EnhanceTextCorrectSheet sheet;

    public final Texture texture;

    public final EditorBaseState.OnSavedListener listener;

    public TextureSaveCallback(EnhanceTextCorrectSheet sheet,
                        Texture texture, EditorBaseState.OnSavedListener listener) {
        this.sheet = sheet;
        this.texture = texture;
        this.listener = listener;
    }

    @Override
    public void onDone(final Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        boolean success = false;
        // A null bitmap skips pushPreEffect and leaves success false, but the save is still
        // completed below.
        if (bitmap != null) {
            success = sheet.pushPreEffect(bitmap);
        } else {
            GLog.w("EnhanceTextCorrectSheet", "summitSaveTask, bitmap is null!");
        }
        // 1 is the sheet's MSG_WHAT_START_LOADING. For example, a task that ends 200 ms after
        // saveInternal posted the 500 ms message puts off the finish for the remaining 300 ms.
        if (sheet.mLoadingHandler.hasMessages(1)) {
            sheet.mLoadingHandler.setFinishRunnable(
                    new EnhanceCorrectSaveTask(this, bitmap, success));
        } else {
            // The texture swap happens only for a real bitmap; dealAfterSave runs either way with
            // the push result.
            if (bitmap != null) {
                sheet.releaseShowingTexture();
                sheet.mAdapter.getTextureDrum().setPostEffectTexture(texture);
            }

            sheet.dealAfterSave(listener, success);
        }
    }
}
