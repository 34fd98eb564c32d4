/*
 * Builds the log line for setting up the privacy watermark list by appending the whole menu data
 * list as a string.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData

class PrivacyWatermarkLogMessage(
    private val privacyWatermarkMenuData: List<EditorMenuItemViewData>
) : Function0<String?> {
    override fun invoke(): String {
        return LogMessageBuilder.newLogBuilder("initPrivacyWatermarkListView ").append(this.privacyWatermarkMenuData).toString()
    }
}
