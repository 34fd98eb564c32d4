/*
 * Shows a loaded thumbnail on an EditorMenuItemView that is held only through a weak reference, so
 * a pending load does not keep the view alive. A result is dropped when the view has been
 * collected or the response is null.
 */
package com.oplus.gallery.videoeditorpage.common.imageloader

import com.oplus.gallery.basebiz.widget.EditorMenuItemView
import java.lang.ref.WeakReference

class EditorMenuItemThumbnailListener(imageView: EditorMenuItemView) : ThumbnailListener {
    private val mEditorMenuItemViewRef = WeakReference(imageView)

    val target: EditorMenuItemView?
        get() = mEditorMenuItemViewRef.get()

    override fun updateThumbnail(thumbnailRespond: ThumbnailRespond<*>?) {
        val editorMenuItemView = mEditorMenuItemViewRef.get() ?: return
        val respond = thumbnailRespond ?: return
        // A null tag means the view is not bound to any item, so any result is shown.
        val bindImagePath = editorMenuItemView.tag
        // Ignore results for an item the view is no longer bound to
        if (bindImagePath != null && bindImagePath != respond.item) {
            return
        }
        editorMenuItemView.setImageBitmap(respond.result)
    }
}
