/*
 * Carries an Activity, the HDR video MediaItem and the WorkerSession for a video transform into
 * the action map. The setters store values and chain, and innerBuild copies them under fixed keys.
 */
package com.oplus.gallery.business_lib.menuoperation.builder

import android.app.Activity
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.standard_lib.scheduler.session.WorkerSession
import java.lang.ref.WeakReference

class HDRVideoTransformActionBuilder : ActionBuilder() {

    /**
     * Activity
     */
    private var activity: WeakReference<Activity>? = null

    /**
     * 要转换的hdr视频的item
     */
    private var videoItem: MediaItem? = null

    /**
     * 执行转换动作的workerSession
     */
    private var session: WorkerSession? = null

    /**
     * Any field whose setter was not called is put as null, so a reader of "activity", "session"
     * or "video_item" must expect null. The activity entry is a WeakReference, not the Activity
     * itself.
     */
    override fun innerBuild(): HashMap<String, Any?> {
        val actionInfo: HashMap<String, Any?> = HashMap()

        actionInfo["activity"] = activity
        actionInfo["session"] = session
        actionInfo["video_item"] = videoItem

        return actionInfo
    }

    fun setActivity(activity: Activity) = apply { this.activity = WeakReference(activity) }

    fun setVideoItem(videoItem: MediaItem) = apply { this.videoItem = videoItem }

    fun setSession(session: WorkerSession) = apply { this.session = session }

}
