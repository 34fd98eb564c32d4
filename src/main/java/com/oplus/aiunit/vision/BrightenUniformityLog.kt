/*
 * Supplies a log message lazily, built from a fixed prefix followed by the activity's chainFrom
 * value.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.pictureeditorpage.PhotoEditorActivity

class BrightenUniformityLog(private val activity: PhotoEditorActivity) : Function0<String> {
    override fun invoke(): String {
        return LogMessageBuilder.newLogBuilder("enableBrightenUniformity shouldEnable=chainFrom=")
            .append(activity.chainFrom).toString()
    }
}
