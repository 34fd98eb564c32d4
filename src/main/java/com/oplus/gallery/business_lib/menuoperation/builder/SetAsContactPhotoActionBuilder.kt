/*
 * Holds an image Path and an activity for setting a picture as a contact photo, and returns them
 * as map entries.
 */
package com.oplus.gallery.business_lib.menuoperation.builder

import android.app.Activity
import com.oplus.gallery.business_lib.model.data.base.Path
import java.lang.ref.WeakReference

class SetAsContactPhotoActionBuilder : ActionBuilder() {

    var path: Path? = null
        private set
    var activityContext: Activity? = null
        private set

    fun setPath(path: Path): SetAsContactPhotoActionBuilder {
        this.path = path
        return this
    }

    fun setActivityContext(activity: Activity): SetAsContactPhotoActionBuilder {
        this.activityContext = activity
        return this
    }

    override fun innerBuild(): HashMap<String, Any?> {
        val actionData = hashMapOf<String, Any?>()
        actionData["image_path"] = path
        // The field holds the activity strongly, and only the map entry is weak. If no activity
        // was set, the reference holds null.
        actionData["activity"] = WeakReference(activityContext)
        return actionData
    }
}
