/*
 * Routes the inner-album action to the picture fragment. The filter accepts that action with any
 * MIME type, and handling passes the intent's extras through unchanged and always reports the
 * intent as handled.
 */
package com.oplus.gallery.basebiz.viewgallery.viewaction

import android.content.Intent
import android.os.Bundle
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.foundation.uikit.intentrouter.EnsuredIntent
import com.oplus.gallery.foundation.uikit.intentrouter.IntentFilter
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * [InnerAlbumViewAction] 是处理内部相册的Action
 */
class InnerAlbumViewAction(activity: BaseActivity, intentFilter: IntentFilter) :
    ViewAction(activity, intentFilter) {
    override val tag = "InnerAlbumViewAction"

    override fun onSetupIntentFilter(intentFilter: IntentFilter) {
        intentFilter.action("com.coloros.gallery.action.INNER_ALBUM").mimeType("*/*")
    }

    override fun onHandleIntent(ensuredIntent: EnsuredIntent, intent: Intent): Boolean {
        // When the intent has no extras, an empty Bundle is used so the fragment still starts.
        startFragment("router://picture3d/picture_fragment", intent.extras ?: Bundle())
        GLog.d(tag) {
            "[onHandleIntent] startFragment:router://picture3d/picture_fragment"
        }
        return true
    }

    companion object
}
