/*
 * Builds a log line for an OLive UI config change together with its thumbnail scale, but only when
 * invoked, so the text is built only if the function is called.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.olive.IOLiveEditViewUIConfig
import com.oplus.gallery.photoeditor.editingvvm.olive.Scale

internal class OliveUiConfigChangeLog(
    private val uiConfig: IOLiveEditViewUIConfig,
    private val thumbnailScale: Scale,
) : () -> String {
    override fun invoke(): String {
        return LogMessageBuilder.newLogBuilder("[onOliveUIConfigChange] uiConfig: ")
            .append(uiConfig)
            .append(", thumbnailScale: ")
            .append(thumbnailScale)
            .toString()
    }
}
