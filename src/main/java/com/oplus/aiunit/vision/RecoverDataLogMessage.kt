/*
 * Formats a recover-data log line from the Olive photo and UI bean on each invoke; a null photo
 * prints as "null".
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.olive_decoder.OLivePhoto
import com.oplus.gallery.photoeditor.editingvvm.olive.OliveUiBean

class RecoverDataLogMessage(
    private val olivePhoto: OLivePhoto?,
    private val bean: OliveUiBean
) : () -> String? {
    override fun invoke(): String = buildString {
        append("[notifyRecoverData] olivePhoto: ")
            .append(olivePhoto)
            .append(", bean: ")
            .append(bean)
    }
}
