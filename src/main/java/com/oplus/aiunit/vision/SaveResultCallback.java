/*
 * Handles the result of an AsyncLoader save job for one of two editor targets, chosen by mode.
 * Mode 0 treats target as an AbstractBeautySheet and obj as the saved Texture. Any other mode
 * treats target as an EditorPhotoDataAdapter and ignores obj. The boolean flag means something
 * different in each mode: in mode 0 it is a pre-see flag passed on with the texture, otherwise it
 * says whether to clear the adapter cache.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.gl.texure.Texture;
import com.oplus.gallery.pictureeditorpage.app.beauty.AbstractBeautySheet;
import com.oplus.gallery.pictureeditorpage.base.EditorPhotoDataAdapter;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.processor.AsyncLoader;

import java.util.Objects;

public final class SaveResultCallback implements AsyncLoader.JobCallback {
    public final boolean flag;
    public final Object target;

    public SaveResultCallback(Object target, boolean flag, EditorBaseState.OnSavedListener onSavedListener, int mode) {
        this.mode = mode;
        this.target = target;
        this.flag = flag;
        this.savedListener = onSavedListener;
    }

    @Override // com.oplus.gallery.pictureeditorpage.frame.processor.AsyncLoader.JobCallback
    public final void onDone(Object obj) {
        switch (this.mode) {
            case 0: {
                AbstractBeautySheet abstractBeautySheet = (AbstractBeautySheet) this.target;
                boolean savePreSee = this.flag;
                EditorBaseState.OnSavedListener doRenderCallback = this.savedListener;
                Texture texture = (Texture) obj;
                Objects.requireNonNull(abstractBeautySheet);
                // A null texture marks a failed save: the sheet finishes with a false result and
                // no texture update happens.
                if (texture == null) {
                    GLog.e("AbstractBeautySheet", "saveInternal, texture save failed!");
                    abstractBeautySheet.dealAfterSave(doRenderCallback, false);
                } else {
                    // On success the listener is not called here. It goes inside
                    // TextureUpdateCallbackImpl, together with the flag and the texture, for use
                    // after the update.
                    abstractBeautySheet.updateTexture(texture, new TextureUpdateCallbackImpl(abstractBeautySheet, savePreSee, texture, doRenderCallback));
                }
                return;
            }
            default: {
                EditorPhotoDataAdapter adapter = (EditorPhotoDataAdapter) this.target;
                boolean clearCache = this.flag;
                EditorBaseState.OnSavedListener listener = this.savedListener;
                if (clearCache) {
                    adapter.clearCache();
                }
                // This path always reports success; a null listener just skips the notification.
                if (listener != null) {
                    listener.onSaved(true);
                }
                return;
            }
        }
    }

    public final int mode;
    public final EditorBaseState.OnSavedListener savedListener;
}
