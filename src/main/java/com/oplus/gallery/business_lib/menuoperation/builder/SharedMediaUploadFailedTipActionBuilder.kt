/*
 * Packs a weak reference to the activity and a SharedMediaItem into a map under "activity" and
 * "media_item"; either value is null if its setter was not called.
 */
package com.oplus.gallery.business_lib.menuoperation.builder

import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.model.data.base.item.SharedMediaItem
import java.lang.ref.WeakReference
import java.util.HashMap

class SharedMediaUploadFailedTipActionBuilder : ActionBuilder() {

    private var activityRef: WeakReference<BaseActivity>? = null
    private var mediaItem: SharedMediaItem? = null

    fun setActivity(activity: BaseActivity): SharedMediaUploadFailedTipActionBuilder {
        activityRef = WeakReference(activity)
        return this
    }

    fun setMediaItem(mediaItem: SharedMediaItem): SharedMediaUploadFailedTipActionBuilder {
        this.mediaItem = mediaItem
        return this
    }

    override fun innerBuild(): HashMap<String, Any?> {
        return HashMap<String, Any?>().apply {
            put("activity", activityRef)
            put("media_item", mediaItem)
        }
    }
}
