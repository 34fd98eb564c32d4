/*
 * Fills a notification builder for a background model download with three parts: a cancel action
 * that sends a broadcast, a title made from the model name and a percent string, and a determinate
 * progress bar.
 */
package com.oplus.aiunit.vision

import android.app.Notification
import android.app.PendingIntent
import android.content.Intent

import com.oplus.gallery.basebiz.R
import com.oplus.gallery.photoeditor.editingvvm.component.ModelBackgroundDownloadInterceptor

class DownloadNotificationBuilder(
    private val interceptor: ModelBackgroundDownloadInterceptor,
    private val titleResId: Int,
    private val progress: Int
) : Function1<Notification.Builder, Unit> {
    override fun invoke(builder: Notification.Builder) {
        val progressStr = "$progress%"
        val actionLabel = interceptor.context.getString(R.string.common_cancel)
        // The request code is the builder's hash code, so intents from different builders stay
        // apart unless those hash codes collide.
        val pendingIntent = PendingIntent.getBroadcast(interceptor.context, builder.hashCode(), Intent("com.oplus.gallery.photoeditor.background_download_pending_action"), 201326592)
        builder.addAction(Notification.Action.Builder(null, actionLabel, pendingIntent).build())

        val title = interceptor.context.getString(this.titleResId, interceptor.modelName, progressStr)
        builder.setContentTitle(title)
        // The max is fixed at 100, so progress reads as a percent; for example, 42 fills the bar
        // to 42% and the title shows "42%".
        builder.setProgress(100, this.progress, false)
    }
}
