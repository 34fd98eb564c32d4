/*
 * Launches a connection promo from pendingIntent and passes whether it started to callback. It
 * needs an AppCompatActivity whose fragment state is not yet saved and a non-null pendingIntent;
 * any other case, or any exception, yields false. A successful launch marks the guide panel as
 * shown before callback runs.
 */
package com.oplus.gallery.framework.abilities.gcloudsync

import android.app.Activity
import android.app.PendingIntent

import androidx.activity.result.IntentSenderRequest
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.gcloudsync.utils.GCloudStatusConfig

internal suspend fun gotoConnectionPromoAction(callback: (Boolean) -> Unit, activity: Activity, pendingIntent: PendingIntent?) {
    val isSuccess = runCatching {
        // The promo can only be started while the activity state has not been saved yet.
        if (activity is AppCompatActivity && !activity.supportFragmentManager.isStateSaved) {
            // With a null pendingIntent, started stays null and the check below gives false.
            val started = pendingIntent?.let { pendingIntent ->
                val request = IntentSenderRequest.Builder(pendingIntent).build()
                // The builder only repackages the sender; request code 0 and null options are
                // passed.
                ActivityCompat.startIntentSenderForResult(
                    activity,
                    request.intentSender,
                    0,
                    request.fillInIntent,
                    request.flagsMask,
                    request.flagsValues,
                    0,
                    null
                )
                GCloudStatusConfig.markShowGuidePanel()
                GLog.d("GCloudSyncStatusManager", "gotoConnectionPromo success.")
                return@let true
            }
            return@runCatching started == true
        }
        return@runCatching false
    }.getOrElse { e ->
        GLog.e("GCloudSyncStatusManager", "gotoConnectionPromo failure. e:$e")
        false
    }
    callback.invoke(isSuccess)
}
