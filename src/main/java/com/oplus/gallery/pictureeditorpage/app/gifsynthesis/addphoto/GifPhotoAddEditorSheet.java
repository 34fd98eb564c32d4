/*
 * Editor sheet tagged GifPhotoAddEditorSheet that builds no texture. On each operation UI update
 * it calls onStackChanged(false, false) on the editor before the base sheet refreshes.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.addphoto;

import com.oplus.gallery.pictureeditorpage.frame.Sheet;
import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GifPhotoAddEditorSheet extends Sheet {
    @NotNull
    @Override
    public String getSheetTag() {
        return "GifPhotoAddEditorSheet";
    }

    @Override
    public void generateTexture(@Nullable GLESLoader.GLJobContext context) {
    }

    @Override
    public void updateOperationUI() {
        // Runs before super.updateOperationUI, so the editor gets this stack notice before the
        // base update.
        mEditorBase.onStackChanged(false, false);
        super.updateOperationUI();
    }
}
