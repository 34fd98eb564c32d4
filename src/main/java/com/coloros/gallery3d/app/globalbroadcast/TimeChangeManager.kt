/*
 * Keeps the stored time zone in step with the device and refreshes media dates when the zone
 * changes. On first access, the object compares the current zone id with the one saved under
 * "time_zone". When they differ, it saves the new id through ISettingsAbility and launches
 * updateDateTaken on AppScope. register gives the one shared TimeChangeReceiver a context and
 * subscribes it to ACTION_TIMEZONE_CHANGED, and each such broadcast launches updateDateTaken
 * again. updateDateTaken needs that context to send its reload notification, so an update that
 * finishes before register only logs a warning.
 */
package com.coloros.gallery3d.app.globalbroadcast

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.uikit.broadcast.bus.BroadcastDispatcher
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlinx.coroutines.launch

private const val TAG = "TimeChangeReceiver"

object TimeChangeManager {
    /**
     * One receiver instance is shared by init and register; it carries the context that
     * updateDateTaken later uses for notifyChange.
     */
    @SuppressLint("StaticFieldLeak")
    private val receiver = TimeChangeReceiver()

    init {
        val latestTimeZoneId = TimeUtils.getTimeZoneId()
        latestTimeZoneId?.let {
            // A missing stored id becomes an empty string, so any non-null current id counts as
            // changed and triggers the update.
            val oldTimeZoneId = ConfigAbilityWrapper.getString("time_zone") ?: ""
            GLog.d(
                TAG,
                "refreshTimeZone. curId = $latestTimeZoneId" +
                        ", oldId = $oldTimeZoneId"
            )
            if (latestTimeZoneId != oldTimeZoneId) {
                // If the application context is not a GalleryApplication or the ability is absent,
                // the new id is not saved here, but the update still launches.
                val application = ContextGetter.context.applicationContext as? GalleryApplication
                application?.getAppAbility(ISettingsAbility::class.java)?.use {
                    it.setTimeZone(latestTimeZoneId)
                }
                // Launched on AppScope so the table rewrite does not run inside object
                // initialisation.
                AppScope.launch {
                    updateDateTaken(receiver)
                }
            }
        }
    }

    fun register(context: Context) {
        GLog.d(TAG, "register.")
        // Calling register again replaces the stored context with the new one.
        receiver.apply {
            this.context = context
        }
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_TIMEZONE_CHANGED)
        }
        BroadcastDispatcher.registerReceiver(context, receiver, filter)
    }

    class TimeChangeReceiver : BroadcastReceiver() {
        /**
         * Stays null until register sets it; while it is null, updateDateTaken skips the reload
         * notification.
         */
        var context: Context? = null

        /**
         * Only the time zone action starts an update; the context argument here is not stored.
         */
        override fun onReceive(context: Context, intent: Intent) {
            GLog.d(TAG, "onReceive. ${intent.action}")
            if (Intent.ACTION_TIMEZONE_CHANGED == intent.action) {
                AppScope.launch {
                    updateDateTaken(this@TimeChangeReceiver)
                }
            }
        }

        private companion object {
        }
    }
}
