/*
 * Turns the HDR argument given on page entry into the section's local HDR content. A non-null
 * argument becomes LocalHdrContent, keyed by its view id as a string, and brighten params are then
 * initialized from it. A null argument only logs a warning.
 */
package com.oplus.gallery.photo_page.ui.section.brighten

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.viewmodel.inputarguments.enter.PhotoEnterHdrImageArgument

internal class HdrArgumentHandler internal constructor(
    private val section: PhotoBrightenSection,
) : (PhotoEnterHdrImageArgument?) -> Unit {

    override fun invoke(hdrArgument: PhotoEnterHdrImageArgument?) {
        hdrArgument?.let { argument ->
            section.localHdrContent = PhotoBrightenSection.LocalHdrContent(
                argument.viewId.toString(),
                argument.hdrImageContent.grayImage,
                argument.hdrImageContent.metadata
            )
            // Init runs after localHdrContent is set, so it sees the argument's image and
            // metadata.
            section.initBrightenParamsIfValid()
        } ?: GLog.w("PhotoBrightenSection", null, NullHdrArgumentMessage)
    }

    /**
     * The warning text is handed to GLog as a function rather than a string.
     */
    object NullHdrArgumentMessage : () -> String? {

        override fun invoke() =
            "[subscribeLiveDataFromViewModel] skip init brighten params , cause enterHdrImageArgument is null"
    }
}
