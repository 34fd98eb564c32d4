/*
 * Completes a beauty-sheet save once the updated texture is ready. After a successful save with a
 * bitmap, the bitmap goes to a temp file and replaces the pre-effect texture. Then the captured
 * texture is either released or reverted, as revert chooses, and the sheet runs its post-save
 * handling with the saved listener.
 */
package com.oplus.aiunit.vision;

import android.graphics.Bitmap;

import com.oplus.gallery.photoeditor.gl.texure.Texture;
import com.oplus.gallery.pictureeditorpage.app.beauty.AbstractBeautySheet;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.Sheet;

public final class TextureUpdateCallbackImpl implements Sheet.TextureUpdateCallback {
    public final AbstractBeautySheet sheet;
    public final boolean revert;
    public final Texture texture;
    public final EditorBaseState.OnSavedListener savedListener;

    @Override
    public final void callback(boolean saved, Bitmap bitmap, Texture texture) {
        if (saved && bitmap != null) {
            this.sheet.mAdapter.saveTmpFile(bitmap);
            // The old pre-effect texture is fetched before it is replaced and released only
            // afterwards, so the drum never holds a released texture.
            Texture preEffectTexture = this.sheet.mAdapter.getTextureDrum().getPreEffectTexture();
            this.sheet.mAdapter.getTextureDrum().setPreEffectTexture(new Texture(bitmap));
            preEffectTexture.release();
        }
        // This uses the texture captured at construction, not the texture passed into callback.
        if (!this.revert) {
            this.texture.release();
        } else {
            this.texture.revert(true);
        }
        this.sheet.dealAfterSave(this.savedListener, true);
    }

    public TextureUpdateCallbackImpl(AbstractBeautySheet sheet, boolean revert, Texture texture,
            EditorBaseState.OnSavedListener onSavedListener) {
            this.sheet = sheet;
            this.revert = revert;
            this.texture = texture;
            this.savedListener = onSavedListener;
    }
}
