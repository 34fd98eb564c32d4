/*
 * Carries the paths to restore from the recycle bin, two optional flags and a weak activity
 * reference, and returns all four as map entries from innerBuild. Setters return the builder, so
 * calls chain in any order.
 */
package com.oplus.gallery.business_lib.menuoperation.builder

import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.model.data.base.Path
import java.lang.ref.WeakReference

class RestoreRecycledActionBuilder : ActionBuilder() {

    var restoreList: List<Path> = emptyList()
        private set

    var restoreCShotCollection: Boolean? = null
        private set

    var restoreAllRecycled: Boolean? = null
        private set

    /**
     * Unlike the other setters, setActivity takes an already built WeakReference and accepts null,
     * so the caller decides how the activity is referenced.
     */
    var activity: WeakReference<BaseActivity>? = null
        private set

    fun setRestoreList(restoreList: List<Path>): RestoreRecycledActionBuilder {
        this.restoreList = restoreList
        return this
    }

    fun setRestoreCShotCollection(isCShotCollection: Boolean): RestoreRecycledActionBuilder {
        this.restoreCShotCollection = isCShotCollection
        return this
    }

    fun setRestoreAllRecycled(isAllRecycled: Boolean): RestoreRecycledActionBuilder {
        this.restoreAllRecycled = isAllRecycled
        return this
    }

    fun setActivity(activity: WeakReference<BaseActivity>?): RestoreRecycledActionBuilder {
        this.activity = activity
        return this
    }

    override fun innerBuild(): HashMap<String, Any?> {
        val actionData = hashMapOf<String, Any?>()
        // Uses the same file_path_list key as RecycleActionBuilder and
        // RemoveFavoritesActionBuilder.
        actionData["file_path_list"] = restoreList
        actionData["restore_cshot_collection"] = restoreCShotCollection
        actionData["restore_all_recycled"] = restoreAllRecycled
        actionData["activity"] = activity
        return actionData
    }
}
