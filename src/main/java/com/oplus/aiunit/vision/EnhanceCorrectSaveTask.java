/*
 * Finishes a texture save for the sheet held by a TextureSaveCallback. If a bitmap was produced,
 * it releases the showing texture and installs the callback's texture as the post-effect texture.
 * In every case it then calls dealAfterSave with the callback's listener and the transform flag.
 */
package com.oplus.aiunit.vision;

import android.graphics.Bitmap;

import com.oplus.gallery.pictureeditorpage.app.enhance.correct.TextureSaveCallback;

public class EnhanceCorrectSaveTask implements Runnable {
    public final Bitmap bmp;
    public final boolean isTransform;
    public final TextureSaveCallback owner;

    public EnhanceCorrectSaveTask(TextureSaveCallback textureSaveCallback, Bitmap bitmap, boolean z) {
        this.owner = textureSaveCallback;
        this.bmp = bitmap;
        this.isTransform = z;
    }

    @Override // java.lang.Runnable
    public void run() {
        // A null bitmap skips the texture swap but still reaches dealAfterSave.
        if (this.bmp != null) {
            this.owner.sheet.releaseShowingTexture();
            this.owner.sheet.mAdapter.getTextureDrum().setPostEffectTexture(this.owner.texture);
        }
        TextureSaveCallback textureSaveCallback2 = this.owner;
        textureSaveCallback2.sheet.dealAfterSave(textureSaveCallback2.listener, this.isTransform);
    }
}
