/*
 * Wraps a nullable render listener in a register or unregister request, and both subtypes expose
 * it through the base listener property.
 */
package com.oplus.gallery.photoeditor.editingvvm.preview

import com.oplus.gallery.photoeditor.base.PhotoEditorView

internal sealed class PreviewRenderListenerRegisterEvent(val listener: PhotoEditorView.OnRenderListener?) {
    class RegisterEvent(listener: PhotoEditorView.OnRenderListener?) : PreviewRenderListenerRegisterEvent(listener)

    class UnregisterEvent(listener: PhotoEditorView.OnRenderListener?) : PreviewRenderListenerRegisterEvent(listener)
}
