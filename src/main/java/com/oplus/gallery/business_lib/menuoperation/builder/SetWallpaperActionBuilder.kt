/*
 * Holds an activity and an image Path for a set-wallpaper action, and returns both as map entries
 * from innerBuild.
 */
package com.oplus.gallery.business_lib.menuoperation.builder

import android.app.Activity
import com.oplus.gallery.business_lib.model.data.base.Path
import java.lang.ref.WeakReference

class SetWallpaperActionBuilder : ActionBuilder() {
    var activity: WeakReference<Activity>? = null
        private set
    var imgPath: Path? = null
        private set

    fun setActivity(activity: Activity): SetWallpaperActionBuilder {
        // Wrapped when set, so the field itself is weak. If setActivity is never called, the map
        // entry is null rather than an empty reference.
        this.activity = WeakReference(activity)
        return this
    }

    fun setImgPath(imgPath: Path): SetWallpaperActionBuilder {
        this.imgPath = imgPath
        return this
    }

    override fun innerBuild(): HashMap<String, Any?> {
        val actionData = hashMapOf<String, Any?>()
        actionData["activity"] = activity
        actionData["img_path"] = imgPath
        return actionData
    }
}
