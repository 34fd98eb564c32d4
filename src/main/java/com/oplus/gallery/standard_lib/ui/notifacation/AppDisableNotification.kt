/*
 * Posts at most one high-priority notification per calendar day for each package and function
 * pair, with a title and text built from the package's app label and the function name, which
 * opens the system settings details page for that package when tapped. A SharedPreferences
 * timestamp in "pref_component", keyed by a hash of the pair, is read first to skip repeats on the
 * same day. It then registers the high-importance channel through NotificationHelper, builds and
 * posts the notification directly, and records the post time only after notify returns.
 */
package com.oplus.gallery.standard_lib.ui.notifacation

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.oplus.gallery.foundation.ui.R
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.SPUtils
import com.oplus.gallery.foundation.util.systemcore.PackageInfoUtils
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils
import java.util.Locale
import kotlin.jvm.JvmStatic

internal object AppDisableNotification {
    private const val TAG = "AppDisableNotification"

    // 发送通知的 KEY
    private const val SP_APP_DISABLE_NOTIFICATION_KEY = "app_disable_notification_time_"

    @Suppress("DEPRECATION")
    @JvmStatic
    fun postNotification(context: Context, packageName: String, functionName: String) {
        // One hash serves as the notification id, the PendingIntent request code and the
        // preference key suffix, so a later post for the same pair replaces the earlier
        // notification in the shade.
        val notificationId = "$packageName$functionName".hashCode()
        // 判断这条通知今天是否已经发送过，每天发送 1 条就行了
        val lastPostTimeStamp = SPUtils.getLong(
            context, "pref_component", SP_APP_DISABLE_NOTIFICATION_KEY + notificationId, 0L
        )
        // Days are compared as yyyyMMdd strings, so the limit resets at midnight rather than after
        // 24 hours: a post at 23:50 does not block one at 00:10 the next day. The 0L default
        // formats to a day near the epoch, so a pair with no stored time always continues.
        val lastPostTimeDay = TimeUtils.getYearMonthDayDate(
            lastPostTimeStamp, "yyyyMMdd", Locale.ENGLISH
        )
        val currentTimeDay = TimeUtils.getYearMonthDayDate(
            System.currentTimeMillis(), "yyyyMMdd", Locale.ENGLISH
        )
        if (lastPostTimeDay == currentTimeDay) {
            GLog.d(TAG, "postNotification: today has already post notification of $packageName $functionName")
            return
        }


        // 注册 Channel, 采用高优先级提醒
        NotificationHelper.registerChannel(context, NotificationHelper.CHANNEL_ID_IMPORTANCE_HIGH)

        /* 开始发送通知 */
        GLog.d(TAG, "postNotification: ")
        // 通过包名来找到对应待禁用的应用名称
        val packageLabel = PackageInfoUtils.getPackageLabel(context, packageName)

        val title = context.getString(R.string.base_mba_force_enable_notification_suggest_open_title, packageLabel)
        val content = context.getString(R.string.base_dialog_app_forbidden_detail,
            packageLabel, functionName)

        // The intent targets the settings package's application details screen, with a package:
        // URI naming packageName.
        val intent = Intent().apply {
            this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            this.setPackage("com.android.settings")
            this.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            this.data = Uri.fromParts("package", packageName, null)
        }
        // Using notificationId as the request code keeps the PendingIntents of different pairs
        // apart instead of one overwriting another's intent.
        val pendingIntent = PendingIntent.getActivity(
            context, notificationId, intent, PendingIntent.FLAG_IMMUTABLE
        )

        // Auto-cancel removes the notification once it is tapped, and the small icon is the
        // calling app's own icon.
        val notification = Notification.Builder(context, NotificationHelper.CHANNEL_ID_IMPORTANCE_HIGH)
            .setSmallIcon(context.applicationInfo.icon)
            .setContentTitle(title)
            .setContentText(content)
            .setShowWhen(true)
            .setWhen(System.currentTimeMillis())
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .setStyle(Notification.BigTextStyle())
            .build()
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(notificationId, notification)

        // 更新方法最后时间戳
        SPUtils.setLong(
            context, "pref_component", SP_APP_DISABLE_NOTIFICATION_KEY + notificationId, System.currentTimeMillis()
        )
    }
}
