/*
 * Works like the HDR video builder but for an image. The weakly held activity, the image MediaItem
 * and the WorkerSession are gathered by chained setters and emitted by innerBuild.
 */
package com.oplus.gallery.business_lib.menuoperation.builder

import android.app.Activity
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.standard_lib.scheduler.session.WorkerSession
import java.lang.ref.WeakReference

class HEIFImageTransformActionBuilder : ActionBuilder() {
    /**
     * Activity
     */
    private var activity: WeakReference<Activity>? = null

    /**
     * 要转换图片的信息
     */
    private var imgItem: MediaItem? = null

    /**
     * 执行动作的workerSession
     */
    private var session: WorkerSession? = null
    /**
     * hashMapOf returns a fresh map on each call with exactly three keys, and each value is null
     * until its setter runs.
     */
    override fun innerBuild(): HashMap<String, Any?> {
        return hashMapOf(
            "activity" to activity,
            "img_item" to imgItem,
            "session" to session
        )
    }

    fun setActivity(activity: Activity) = apply { this.activity = WeakReference(activity) }

    fun setImgItem(imgItem: MediaItem) = apply { this.imgItem = imgItem }

    fun setSession(session: WorkerSession) = apply { this.session = session }
}
