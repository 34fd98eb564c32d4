/*
 * Relays texture events from the editor photo data adapter to the doodle UI controller. When the
 * pre-effect texture changes, its bitmap initialises the paint view, and each uploaded texture is
 * reported to the controller.
 */
package com.oplus.aiunit.vision;

import android.graphics.Bitmap;

import com.oplus.gallery.photoeditor.gl.texure.Texture;
import com.oplus.gallery.pictureeditorpage.app.doodle.DoodleSheet;
import com.oplus.gallery.pictureeditorpage.app.doodle.EditorDoodleUIController;
import com.oplus.gallery.pictureeditorpage.base.EditorPhotoDataAdapter;

public class DoodleEffectTextureListener extends EditorPhotoDataAdapter.SimpleOnEffectTextureListener {
    
    public final EditorDoodleUIController uiController;

    public DoodleEffectTextureListener(DoodleSheet sheet, EditorDoodleUIController uiController) {
        this.uiController = uiController;
    }

    @Override
    public void onPreEffectTextureChanged(Texture newPreEffectTexture) {
        Bitmap curBitmap = newPreEffectTexture.getBitmap();

        // A texture without a bitmap is skipped, and the paint view stays as it was.
        if (curBitmap != null) {
            uiController.initPaintViewWithBitmap(curBitmap);
        }
    }

    @Override
    public void onTextureUploaded(Texture texture) {
        uiController.onTextureUploaded();
    }
}
