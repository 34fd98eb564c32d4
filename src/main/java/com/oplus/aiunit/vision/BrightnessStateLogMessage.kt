/*
 * Builds a lazy log line for a brightness-state update that reports the multi-window and
 * floating-window flags and the section's brightness-control state.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.pagecontainer.PhotoContainerSection


class BrightnessStateLogMessage(
    val isInMultiWindowMode: Boolean,
    val isInFloatingWindowMode: Boolean,
    val section: PhotoContainerSection
) : Function0<String?> {
    override fun invoke(): String {
        val builder = StringBuilder()
        builder.append("[updateBrightnessStateIfNeed] isInMultiWindowMode: ")
            .append(isInMultiWindowMode)
        builder.append(" ,isInFloatingWindowMode: ").append(isInFloatingWindowMode)
        // The section's brightnessControlGained is read when the message is built, not when this
        // object is made, so the log shows its value at logging time.
        builder.append(" ,hadNotifyScreenBrightness: ").append(section.brightnessControlGained)
        return builder.toString()
    }

}
