/*
 * Reacts to effect-texture uploads for an AI repair sheet by posting a UI action through the
 * shared MainSwitchHandler.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.thread.MainSwitchHandler;
import com.oplus.gallery.photoeditor.gl.texure.Texture;
import com.oplus.gallery.pictureeditorpage.app.airepair.AiRepairSheet;
import com.oplus.gallery.pictureeditorpage.base.EditorPhotoDataAdapter;

public class AiRepairTextureListener extends EditorPhotoDataAdapter.SimpleOnEffectTextureListener {
    public final AiRepairSheet mSheet;

    public AiRepairTextureListener(AiRepairSheet sheet) {
        this.mSheet = sheet;
    }

    @Override // SimpleOnEffectTextureListener
    public void onTextureUploaded(Texture sourceTexture) {
        // The uploaded texture is not used here; the work is an EditorUiActionRunnable built with
        // this listener and action code 25, posted rather than run inside the upload callback.
        MainSwitchHandler.getInstance().post(new EditorUiActionRunnable(this, 25));
    }
}
