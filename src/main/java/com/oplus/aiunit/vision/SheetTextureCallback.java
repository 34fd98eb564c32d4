package com.oplus.aiunit.vision;

import com.oplus.gallery.photoeditor.gl.texure.Texture;
import com.oplus.gallery.pictureeditorpage.base.RenderSheet;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.Sheet;
import com.oplus.gallery.pictureeditorpage.frame.processor.AsyncLoader;

import java.util.Objects;

public class SheetTextureCallback implements AsyncLoader.JobCallback {
    public final EditorBaseState.OnSavedListener listener;
    public final RenderSheet sheet;

    public SheetTextureCallback(RenderSheet renderSheet, EditorBaseState.OnSavedListener onSavedListener) {
        this.sheet = renderSheet;
        this.listener = onSavedListener;
    }

    @Override // com.oplus.gallery.pictureeditorpage.frame.processor.AsyncLoader.JobCallback
    public void onDone(Object obj) {
        Texture texture = (Texture) obj;
        if (texture != null) {
            Sheet sheet = this.sheet;
            EditorBaseState.OnSavedListener onSavedListener = this.listener;
            // Throws NullPointerException if no sheet was supplied, before the listener is
            // notified.
            Objects.requireNonNull(sheet);
            // The listener is optional: null skips onPrepared but is still passed to the adapter.
            if (onSavedListener != null) {
                onSavedListener.onPrepared();
            }
            sheet.updateTexture(texture, new EditorSheetCallbackAdapter(sheet, onSavedListener, 10));
        } else {
            // The listener is passed through unchanged here too, even when it is null.
            this.sheet.dealAfterSave(this.listener, false);
        }
    }
}
