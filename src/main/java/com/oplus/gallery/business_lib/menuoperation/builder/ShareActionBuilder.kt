/*
 * Collects the share action's arguments through chained setters that each return the same builder,
 * and innerBuild packs them into a map under fixed string keys that the map's reader must match;
 * any field whose setter was never called is stored as a null value.
 */
package com.oplus.gallery.business_lib.menuoperation.builder

import android.content.Intent
import android.os.Bundle
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import java.lang.ref.WeakReference
import java.util.HashMap

/**
 * 分享选择
 */
class ShareActionBuilder : ActionBuilder() {
    private var bundle: Bundle? = null
    private var intent: Intent? = null
    /**
     * The map stores this WeakReference itself, so the built map does not keep the activity alive
     * and the reader must call get() and handle null.
     */
    private var activityRef: WeakReference<BaseActivity>? = null
    private var updateShowCallback: ((Int) -> Unit)? = null

    fun setActivity(activity: BaseActivity): ShareActionBuilder {
        this.activityRef = WeakReference(activity)
        return this
    }

    fun setBundle(bundle: Bundle): ShareActionBuilder {
        this.bundle = bundle
        return this
    }

    fun setIntent(intent: Intent): ShareActionBuilder {
        this.intent = intent
        return this
    }

    fun setUpdateShowCallback(updateShowCallback: ((Int) -> Unit)? = null): ShareActionBuilder {
        this.updateShowCallback = updateShowCallback
        return this
    }

    override fun innerBuild(): HashMap<String, Any?> {
        return HashMap<String, Any?>().apply {
            put("activity", activityRef)
            put("bundle", bundle)
            put("intent", intent)
            put("share_selection_updated_callback", updateShowCallback)
        }
    }
}
