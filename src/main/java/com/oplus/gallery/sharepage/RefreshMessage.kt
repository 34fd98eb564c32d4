/*
 * Supplies the fixed log text for when the gallery view is refreshed.
 */
package com.oplus.gallery.sharepage

object RefreshMessage : () -> String {
    override fun invoke(): String {
        return "[notifyDataRunnable] refresh GalleryView"
    }
}
