/*
 * Supplies, only when invoked, the fixed log text for a successful micro-thumbnail load.
 */
package com.oplus.gallery.photo_page.viewmodel.inputarguments

internal object MicroThumbnailSuccessLog : () -> String {

    override fun invoke(): String {
        return "[loadPreviewShotThumbnailDrawable] get micro thumbnail success"
    }

}
