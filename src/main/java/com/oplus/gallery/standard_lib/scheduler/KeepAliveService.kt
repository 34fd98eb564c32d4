/*
 * A service that cannot be bound and enters the foreground only briefly when started. It creates a
 * minimum-importance notification channel named after the app label and shows an empty
 * notification through startForeground. It removes that notification 100 ms later through a
 * Handler. The app label is resolved lazily and falls back to "Gallery" when the lookup fails or
 * gives an empty name. Errors during setup are logged, not thrown.
 */
package com.oplus.gallery.standard_lib.scheduler

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.text.TextUtils
import com.oplus.gallery.foundation.util.debug.GLog

class KeepAliveService : Service() {

    override fun onBind(intent: Intent): IBinder? {
        GLog.d(TAG, "onBind")
        return null
    }

    override fun onCreate() {
        GLog.d(TAG, "onCreate")
        super.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
        GLog.d(TAG, "onDestroy")
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        GLog.d(TAG, "onStartCommand")
        try {
            val manager = getSystemService(NOTIFICATION_SERVICE) as? NotificationManager
            manager?.run {
                // The channel id is the package name, the same id the Notification.Builder below
                // is given.
                val notificationChannel = NotificationChannel(
                    packageName,
                    appName,
                    NotificationManager.IMPORTANCE_MIN
                )
                createNotificationChannel(notificationChannel)
            } ?: GLog.e(TAG, "onStartCommand startForeground manager is null !!")
            val notification = Notification.Builder(applicationContext, packageName)
                .setContentTitle("").setContentText("").build()
            GLog.i(TAG, "onStartCommand, startForeground start")
            startForeground(1, notification)
            GLog.i(TAG, "onStartCommand, startForeground end")
            // Handler() takes the current thread's looper. Service callbacks run on the main
            // thread, so the removal is posted there.
            Handler().postDelayed({
                try {
                    GLog.i(TAG, "onStartCommand, stopForeground old API start")
                    // STOP_FOREGROUND_REMOVE leaves the foreground state and also removes the
                    // notification.
                    stopForeground(STOP_FOREGROUND_REMOVE)
                } catch (e: Throwable) {
                    GLog.e(TAG, "onStartCommand, startForeground e:", e)
                }
            }, 100)
        } catch (e: Throwable) {
            GLog.e(TAG, "onStartCommand, e:", e)
        }

        // 2 is Service.START_NOT_STICKY, so the system does not recreate the service after killing
        // it unless new start intents are pending.
        return 2
    }

    private val appName: String by lazy {
        var name: String? = null
        try {
            val manager = applicationContext.packageManager
            val info = manager.getApplicationInfo(packageName, 0)
            // If the label is not a plain String, the cast throws, the catch logs it and name
            // stays null, which leads to the fallback below.
            name = manager.getApplicationLabel(info) as String
        } catch (e: Throwable) {
            GLog.e(TAG, "getApplicationName e:", e)
        }
        GLog.i(TAG, "getApplicationName, name = $name")
        if (TextUtils.isEmpty(name)) {
            "Gallery"
        } else {
            name!!
        }
    }

    companion object {
        private const val TAG = "KeepAliveService"
    }
}
