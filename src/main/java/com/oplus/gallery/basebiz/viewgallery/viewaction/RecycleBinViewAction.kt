/*
 * Opens the recycle bin for any action in the brand's recycle-bin action list. Handling ignores
 * the intent's extras and builds a fresh bundle holding the recycle album path and a localized
 * title. It then starts the recycle fragment, records an entry event and always returns true.
 */
package com.oplus.gallery.basebiz.viewgallery.viewaction

import android.content.Intent
import android.os.Bundle
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.foundation.tracing.helper.LaunchExitPopupTrackHelper
import com.oplus.gallery.foundation.uikit.intentrouter.EnsuredIntent
import com.oplus.gallery.foundation.uikit.intentrouter.IntentFilter
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.debug.GLog
import java.lang.ref.WeakReference

/**
 * [RecycleBinViewAction] 是进入相册回收站的Action
 */
class RecycleBinViewAction(activity: BaseActivity, intentFilter: IntentFilter) :
    ViewAction(activity, intentFilter) {
    override val tag = "RecycleBinViewAction"

    override fun onSetupIntentFilter(intentFilter: IntentFilter) {
        AppBrandConstants.Action.ACTION_VIEW_RECYCLE_BIN.forEach { action ->
            intentFilter.action(action)
        }
    }

    override fun onHandleIntent(ensuredIntent: EnsuredIntent, intent: Intent): Boolean {
        val bundle = Bundle()
        // The fragment is given the recycle source's all-items album path, converted to a string,
        // under "media-path".
        bundle.putString(
            "media-path",
            SourceConstants.Recycle.PATH_ALBUM_ALL_ANY.toString()
        )
        // The title is read from the activity's resources, so it follows the current locale.
        bundle.putString(
            "album_title",
            activity.getString(R.string.main_title_recycle)
        )
        startFragment("router://main/recycle_fragment", bundle)
        LaunchExitPopupTrackHelper.trackSendEnterGalleryRecycleBin(WeakReference(activity))
        GLog.d("RecycleBinViewAction", 3) {
            "onHandleIntent, handle by RecycleBinViewAction."
        }
        return true
    }

    companion object
}
