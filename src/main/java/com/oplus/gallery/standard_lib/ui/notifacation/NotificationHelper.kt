/*
 * Registers notification channels from a fixed table and posts or cancels notifications through
 * NotificationManager. A lazily built map from three channel ids to ChannelInfo drives
 * registerChannel, which refuses any id not in the map. postNotification chains registerChannel,
 * then isPostNotificationEnable, then a caller-supplied builder lambda, so callers only set the
 * content. isPostNotificationEnable checks blocking at app level, at an optional group level and
 * at channel level. The id constants let each feature replace or cancel only its own notification,
 * since notify and cancel match on tag plus id.
 */
package com.oplus.gallery.standard_lib.ui.notifacation

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.net.Uri
import android.provider.Settings
import androidx.annotation.StringRes
import com.oplus.gallery.foundation.ui.R
import com.oplus.gallery.foundation.util.debug.GLog
import kotlin.jvm.JvmStatic

/**
 * 通知辅助类，推荐推送通知前进行检查:
 * - [isPostNotificationEnable] 检查是否允许推送
 * - 注册 channel
 * - 构建
 * - 推送通知
 */
object NotificationHelper {
    private const val TAG = "NotificationHelper"

    /**
     * 默认 ChannelId
     */
    const val DEFAULT_CHANNEL_ID = "channelId"
    const val CHANNEL_ID_IMPORTANCE_HIGH = "importance_high"
    const val CHANNEL_ID_DOWNLOAD = "download"
    const val NOTIFICATION_ID_MEMORIES = 1000
    const val NOTIFICATION_ID_DELETE_PROTECT = 1001
    const val NOTIFICATION_ID_OLIVE_COVER_PROXDR_PLUGIN_DOWNLOAD = 999
    const val NOTIFICATION_ID_OFFLINE_DOWNLOAD_ALERT = 123
    const val NOTIFICATION_ID_OFFLINE_DOWNLOAD_SIMPLE_ALERT = 124
    const val NOTIFICATION_ID_PLUGIN_DOWNLOAD = 125

    /**
     * Defaults give a channel with no lights, no vibration and a null sound, and passing a null
     * sound to setSound makes the channel silent. Only CHANNEL_ID_IMPORTANCE_HIGH overrides these
     * defaults.
     */
    data class ChannelInfo(
        @StringRes val channelNameId: Int,
        val channelImportance: Int,
        val lights: Boolean = false,
        val vibrationEnabled: Boolean = false,
        val sound: Uri? = null,
        val audioAttributes: AudioAttributes? = null
    )

    /**
     * The map stores only string resource ids, so no Context is needed to build it, and names are
     * resolved when a channel is registered.
     */
    private val channelInfos by lazy {
        mapOf(
            /*
             * 默认 ChannelId
             */
            DEFAULT_CHANNEL_ID to ChannelInfo(
                R.string.scan_memories_notification_channel_name,
                NotificationManager.IMPORTANCE_LOW
            ),
            // 高优先级的推送通知
            CHANNEL_ID_IMPORTANCE_HIGH to ChannelInfo(
                R.string.base_important_notification_channel_name,
                NotificationManager.IMPORTANCE_HIGH,
                true,
                true,
                Settings.System.DEFAULT_NOTIFICATION_URI,
                Notification.AUDIO_ATTRIBUTES_DEFAULT,
            ),
            // 普通的推送通知
            CHANNEL_ID_DOWNLOAD to ChannelInfo(
                R.string.download_notification_channel_name,
                NotificationManager.IMPORTANCE_DEFAULT,
            )
        )
    }

    /**
     * 通知栏是否允许显示通知判断，添加 group 用于对分组进行判断。
     */
    @JvmStatic
    fun isPostNotificationEnable(context: Context, channelId: String, groupId: String? = null): Boolean {
        // A missing NotificationManager yields false instead of an exception, and the checks run
        // from broadest to narrowest: app, then group, then channel.
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        if (notificationManager == null) {
            GLog.w(TAG, "isPostNotificationEnable, notification manager is null")
            return false
        }
        if (!notificationManager.areNotificationsEnabled()) {
            return false
        }
        // The group is checked only when groupId is given. An unknown group returns null and does
        // not block.
        if (groupId != null) {
            val notificationChannelGroup = notificationManager.getNotificationChannelGroup(groupId)
            if (notificationChannelGroup?.isBlocked == true) {
                return false
            }
        }
        // A channel that was never created returns null and gives false, so registerChannel must
        // run first. IMPORTANCE_NONE means the user has switched the channel off.
        val notificationChannel = notificationManager.getNotificationChannel(channelId)
        return if (notificationChannel != null) {
            notificationChannel.importance != NotificationManager.IMPORTANCE_NONE
        } else {
            GLog.w(TAG, "isPostNotificationEnable, NotificationChannel($channelId) is null")
            false
        }
    }

    @JvmStatic
    fun registerChannel(context: Context, channelId: String): Boolean {
        val channelInfo = channelInfos[channelId]
        if (channelInfo != null) {
            // The name is looked up on each call, so registering again after a locale change
            // updates the shown channel name.
            val channelName = context.getString(channelInfo.channelNameId)
            GLog.d(
                TAG,
                3
            ) {
                "registerChannel a channel, " +
                        "channelId = " + channelId +
                        ", channelName = " + channelName +
                        ", channelImportance = " + channelInfo.channelImportance
            }
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE)
                    as? NotificationManager
            if (notificationManager == null) {
                GLog.w(TAG, "registerChannel fail, can not get notificationManager")
                return false
            }
            // 注册 channel
            val notificationChannel = NotificationChannel(
                channelId, channelName,
                channelInfo.channelImportance
            ).apply {
                enableLights(channelInfo.lights)
                enableVibration(channelInfo.vibrationEnabled)
                setSound(channelInfo.sound, channelInfo.audioAttributes)
            }
            notificationManager.createNotificationChannel(notificationChannel)
            return true
        } else {
            GLog.w(TAG, "registerChannel fail, Channel information must be added to the channels")
            return false
        }
    }

    @JvmStatic
    fun cancelNotification(context: Context, id: Int, tag: String? = null) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE)
                as? NotificationManager
        if (notificationManager == null) {
            GLog.w(TAG, "cancelNotification, notification manager is null")
            return
        }
        // A null tag matches notifications posted with notify(id, notification), which is the form
        // AppDisableNotification uses.
        notificationManager.cancel(tag, id)
    }

    /**
     * 注册 channel 并进行推送通知
     * @param notificationBuilder 只需要关注 builder 配置即可，其它由注册方法处理。
     */
    @JvmStatic
    fun postNotification(
        context: Context, channelId: String, id: Int, tag: String?,
        notificationBuilder: (Notification.Builder) -> Unit
    ): Boolean {
        // Registration comes first so that isPostNotificationEnable can find the channel. An id
        // missing from channelInfos skips straight to false.
        if (registerChannel(context, channelId)) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE)
                    as? NotificationManager
            if (notificationManager == null) {
                GLog.w(TAG, "postNotification fail, can not get notificationManager")
                return false
            }
            // No groupId is passed here, so only the app-level and channel-level checks apply.
            if (isPostNotificationEnable(context, channelId)) {
                val builder = Notification.Builder(context, channelId)
                // The small icon is set before the lambda runs, so the builder always has the icon
                // it needs and the caller can still override it.
                builder.setSmallIcon(context.applicationInfo.icon)
                notificationBuilder(builder)
                notificationManager.notify(tag, id, builder.build())
                return true
            } else {
                GLog.w(TAG, "postNotification fail, disable post notification")
            }
        }
        // False here covers an unknown channel id, a missing manager and notifications blocked by
        // the user.
        return false
    }
}
