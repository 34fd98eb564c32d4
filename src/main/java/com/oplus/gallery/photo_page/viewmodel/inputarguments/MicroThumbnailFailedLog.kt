/*
 * Supplies, only when invoked, the fixed log text for a failed micro-thumbnail load.
 */
package com.oplus.gallery.photo_page.viewmodel.inputarguments

internal object MicroThumbnailFailedLog : () -> String {

    override fun invoke(): String {
        return "[loadPreviewShotThumbnailDrawable] get micro thumbnail failed"
    }

}
