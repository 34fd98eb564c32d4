/*
 * Supplies, only when invoked, the fixed log text for a successful full-thumbnail load.
 */
package com.oplus.gallery.photo_page.viewmodel.inputarguments

internal object FullThumbnailSuccessLog : () -> String {

    override fun invoke(): String {
        return "[loadPreviewShotThumbnailDrawable] get full thumbnail success"
    }

}
