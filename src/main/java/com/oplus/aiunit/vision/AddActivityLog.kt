/*
 * Builds a log line only when invoked, naming the activity being added by appending it to a fixed
 * prefix.
 */
package com.oplus.aiunit.vision

import android.app.Activity
import kotlin.jvm.internal.Lambda

class AddActivityLog(private val activity: Activity) : Lambda<String?>(0), () -> String? {
    override fun invoke(): String? {
        return LogMessageBuilder.newLogBuilder("addActivityToList, activity = ").append(activity).toString()
    }
}
