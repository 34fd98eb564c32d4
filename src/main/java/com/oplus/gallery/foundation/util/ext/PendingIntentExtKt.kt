/*
 * Sends a PendingIntent so that on Android U and later the started activity is allowed to launch
 * from the background; older versions use plain send().
 */
package com.oplus.gallery.foundation.util.ext

import android.app.ActivityOptions
import android.app.PendingIntent
import com.oplus.gallery.foundation.util.version.ApiLevelUtil

@Throws(PendingIntent.CanceledException::class)
fun PendingIntent.sendForBackgroundActivity() {
    if (ApiLevelUtil.isAtLeastAndroidU()) {
        val options = ActivityOptions.makeBasic()
            .setPendingIntentBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED)
        send(null, 0, null, null, null, null, options.toBundle())
    } else {
        send()
    }
}
