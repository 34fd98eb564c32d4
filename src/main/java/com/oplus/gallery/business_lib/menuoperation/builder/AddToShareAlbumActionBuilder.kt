/*
 * Gathers an activity and a group id for an add-to-shared-album action. The setters chain by
 * returning the builder, and innerBuild returns both values under activity_ref and group_id.
 */
package com.oplus.gallery.business_lib.menuoperation.builder

import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import java.lang.ref.WeakReference

class AddToShareAlbumActionBuilder : ActionBuilder() {
    private var activityRef: WeakReference<BaseActivity>? = null
    private var groupId: String? = null

    override fun innerBuild(): HashMap<String, Any?> {
        return hashMapOf(
            "activity_ref" to activityRef,
            "group_id" to groupId
        )
    }

    /**
     * 设置activity
     */
    fun setActivity(activity: BaseActivity): AddToShareAlbumActionBuilder {
        // Only a WeakReference is kept, so the builder does not keep the activity alive, and the
        // reference's get() may return null later.
        this.activityRef = WeakReference(activity)
        return this
    }

    /**
     * 设置group id
     */
    fun setGroupId(groupId: String?): AddToShareAlbumActionBuilder {
        this.groupId = groupId
        return this
    }
}
