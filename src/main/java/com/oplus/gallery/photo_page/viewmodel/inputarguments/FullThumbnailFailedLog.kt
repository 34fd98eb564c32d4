/*
 * Supplies, only when invoked, the fixed log text saying the full thumbnail failed and the micro
 * thumbnail is tried next.
 */
package com.oplus.gallery.photo_page.viewmodel.inputarguments

internal object FullThumbnailFailedLog : () -> String {

    override fun invoke(): String {
        return "[loadPreviewShotThumbnailDrawable] get full thumbnail failed, try to get micro thumbnail."
    }

}
