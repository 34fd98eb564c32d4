/*
 * Holds an album model and an activity for a create-memory action, which innerBuild returns under
 * album_model and activity. Either value is null until its setter has run.
 */
package com.oplus.gallery.business_lib.menuoperation.builder

import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.framework.abilities.data.model.AlbumModel
import java.lang.ref.WeakReference

class AlbumCreateMemoryActionBuilder : ActionBuilder() {
    private var albumModel: AlbumModel? = null
    private var activityRef: WeakReference<BaseActivity>? = null

    /**
     * The activity key maps to the WeakReference itself, not to the activity, so a reader must
     * call get() and handle null.
     */
    override fun innerBuild(): HashMap<String, Any?> {
        return hashMapOf(
            "album_model" to albumModel,
            "activity" to activityRef
        )
    }

    /**
     * 设置activity
     */
    fun setActivity(activity: BaseActivity): AlbumCreateMemoryActionBuilder {
        this.activityRef = WeakReference(activity)
        return this
    }

    /**
     * 设置album model
     */
    fun setAlbumModel(albumModel: AlbumModel): AlbumCreateMemoryActionBuilder {
        this.albumModel = albumModel
        return this
    }
}
