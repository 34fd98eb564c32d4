/*
 * A single shared callback for GL surface creation. When the surface is created, it passes the new
 * canvas to Sheet.ResourceWrapper.consumeWrapperWithCanvas and does nothing else.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.opengl.renderer.GLCanvas;
import com.oplus.gallery.photoeditor.gl.widget.GLRootView;
import com.oplus.gallery.pictureeditorpage.EditablePhotoPage;
import com.oplus.gallery.pictureeditorpage.frame.Sheet;

public final class EditSurfaceCallback implements GLRootView.ISurfaceCreatedCallback {

    /**
     * The callback holds no state, so this one instance can be used for every registration.
     */
    public static final EditSurfaceCallback INSTANCE = new EditSurfaceCallback();

    @Override // com.oplus.gallery.photoeditor.gl.widget.GLRootView.ISurfaceCreatedCallback
    public final void onSurfaceCreated(GLCanvas gLCanvas) {
        String str = EditablePhotoPage.KEY_GALLERY_EDIT_INVOKE;
        Sheet.ResourceWrapper.consumeWrapperWithCanvas(gLCanvas);
    }
}
