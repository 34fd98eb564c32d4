/*
 * Supplies the fixed log text for when a gallery refresh is skipped because the container is not
 * fully shown.
 */
package com.oplus.gallery.sharepage

object SkipRefreshMessage : () -> String {
    override fun invoke(): String {
        return "[notifyDataRunnable] sendAppContainer is not fully displayed yet, skip refresh GalleryView"
    }
}
