/*
 * Builds, on demand, a log line naming the activity being removed from a list, using its string
 * form.
 */
package com.oplus.aiunit.vision

import android.app.Activity

internal class RemoveActivityLog(private val activity: Activity) : () -> String {
    override fun invoke(): String {
        return StringBuilder(
            "removeActivityFromList, activity = "
        ).append(activity).toString()
    }
}
