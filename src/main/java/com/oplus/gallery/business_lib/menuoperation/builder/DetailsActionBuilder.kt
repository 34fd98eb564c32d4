/*
 * Assembles the inputs for a details action: a media item, a callback that takes an
 * IDetailsOperation, and the activity, all returned by innerBuild. Each setter overwrites its
 * field and returns the builder for chaining.
 */
package com.oplus.gallery.business_lib.menuoperation.builder

import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.menuoperation.DetailsAction
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import java.lang.ref.WeakReference

class DetailsActionBuilder : ActionBuilder() {
    /**
     * Callback that takes an IDetailsOperation; it is only stored and passed under
     * "details_operation_register", never called here. The operation calls it with null when it closes.
     */
    private var detailsOperationRegister: ((DetailsAction.IDetailsOperation?) -> Unit)? = null
    private var mediaItem: MediaItem? = null
    private var activityRef: WeakReference<BaseActivity>? = null

    /**
     * The callback goes into the map as a function value under details_operation_register. The
     * activity key holds the WeakReference, not the activity.
     */
    override fun innerBuild(): HashMap<String, Any?> {
        return hashMapOf(
            "media_item" to mediaItem,
            "details_operation_register" to detailsOperationRegister,
            "activity" to activityRef
        )
    }

    /**
     * 设置activity
     */
    fun setActivity(activity: BaseActivity): DetailsActionBuilder {
        // The weak reference keeps the builder from holding the activity alive.
        this.activityRef = WeakReference(activity)
        return this
    }

    /**
     * 设置DetailsOperation注册回调
     */
    fun setDetailsOperationRegister(detailsOperationRegister: (DetailsAction.IDetailsOperation?) -> Unit): DetailsActionBuilder {
        // A later call replaces the earlier callback, since only one is kept.
        this.detailsOperationRegister = detailsOperationRegister
        return this
    }

    /**
     * 设置mediaItem
     */
    fun setMediaItem(mediaItem: MediaItem): DetailsActionBuilder {
        this.mediaItem = mediaItem
        return this
    }
}
