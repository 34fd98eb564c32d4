/*
 * Packs an activity and a request code for a projection action into a map.
 */
package com.oplus.gallery.business_lib.menuoperation.builder

import android.app.Activity
import java.lang.ref.WeakReference

class ProjectionActionBuilder : ActionBuilder() {

    var activity: Activity? = null
        private set
    var requestCode: Int? = null
        private set

    fun setActivity(activity: Activity): ProjectionActionBuilder {
        this.activity = activity
        return this
    }

    fun setRequestCode(requestCode: Int): ProjectionActionBuilder {
        this.requestCode = requestCode
        return this
    }

    override fun innerBuild(): HashMap<String, Any?> {
        val actionData = hashMapOf<String, Any?>()
        // The field keeps a strong reference, but the map only gets a WeakReference, so the map
        // alone does not keep the activity alive. If no activity was set, get() on this reference
        // returns null.
        actionData["activity_ref"] = WeakReference(activity)
        actionData["request_code"] = requestCode
        return actionData
    }
}
