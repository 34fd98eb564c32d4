/*
 * Builds a log line comparing the activity's requested orientation with the expected one. The
 * activity's value is read when the message is built, not when this object is created.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.cshot_page.ui.CShotActivity

class ScreenOrientationMessage(
    private val activity: CShotActivity,
    private val expectedScreenOrientation: Int,
) : () -> String? {
    override fun invoke(): String {
        return LogMessageBuilder.newLogBuilder("[setupScreenOrientationIfNeeded] requestedOrientation = ")
            .append(activity.requestedOrientation)
            .append(" , expectedScreenOrientation = ")
            .append(expectedScreenOrientation)
            .toString()
    }
}
