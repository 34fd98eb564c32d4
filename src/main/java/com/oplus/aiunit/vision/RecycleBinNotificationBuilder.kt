/*
 * Fills a notification builder with the recycle-bin deletion notice. It sets the given title, a
 * content text from resources, custom collapsed and expanded layouts, and a tap action that opens
 * the recycle bin in this app's own package. The expanded layout is a copy of the collapsed one in
 * which the title may wrap and the text may use up to eight lines.
 */
package com.oplus.aiunit.vision

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.recyclebinpage.R as RecycleBinR

class RecycleBinNotificationBuilder(
    private val context: Context,
    private val contentTitle: String,
) : (Notification.Builder) -> Unit {
    override fun invoke(builder: Notification.Builder) {
        val contentText = context.getString(RecycleBinR.string.recyclebin_delete_notice_content)
        val packageName = context.packageName
        val notificationIntent =
            Intent(AppBrandConstants.Action.ACTION_VIEW_RECYCLE_BIN[0]).apply {
                setPackage(packageName)
            }
        val grayContent =
            RemoteViews(
                packageName,
                R.layout.base_custom_notification_content_layout,
            ).apply {
                setTextViewText(R.id.notification_title, contentTitle)
                setTextViewText(R.id.notification_text, contentText)
            }
        // The copy is made after both texts are set, so it shares them, and only the copy gets the
        // multi-line changes below.
        val bigContent = RemoteViews(grayContent)
        bigContent.setBoolean(R.id.notification_title, "setSingleLine", false)
        bigContent.setInt(R.id.notification_text, "setMaxLines", 8)

        val flags = PendingIntent.FLAG_IMMUTABLE
        // Request code 1001 with FLAG_IMMUTABLE means a later call with an equal intent and the
        // same code gets back the existing PendingIntent rather than a new one.
        val pendingIntent =
            PendingIntent.getActivity(
                context,
                1001,
                notificationIntent,
                flags,
            )
        builder.let {
            // Auto-cancel removes the notice when it is tapped, and DecoratedCustomViewStyle keeps
            // the system header around the custom views.
            it
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setTicker(contentTitle)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setShowWhen(true)
                .setStyle(Notification.DecoratedCustomViewStyle())
                .setCustomContentView(grayContent)
                .setCustomBigContentView(bigContent)
                .setContentIntent(pendingIntent)
        }
    }
}
