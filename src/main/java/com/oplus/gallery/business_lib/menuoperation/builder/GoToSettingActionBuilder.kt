/*
 * Puts the activity that a settings jump starts from into the action map, holding it weakly so the
 * map does not keep it alive.
 */
package com.oplus.gallery.business_lib.menuoperation.builder

import android.app.Activity
import java.lang.ref.WeakReference

class GoToSettingActionBuilder : ActionBuilder() {
    /**
     * from current activity jump to setting
     */
    private var activity: WeakReference<Activity>? = null

    override fun innerBuild(): HashMap<String, Any?> {
        val actionInfo: HashMap<String, Any?> = HashMap()
        // This key is always written with a null value, so a reader finds it present but empty.
        actionInfo["key_open_setting_from"] = null
        actionInfo["activity"] = activity
        return actionInfo
    }

    fun setActivity(activity: Activity) = apply { this.activity = WeakReference(activity) }
}
