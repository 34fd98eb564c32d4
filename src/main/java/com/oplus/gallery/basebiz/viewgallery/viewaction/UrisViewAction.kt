/*
 * Opens the picture page for a local item inside an album built from a caller-supplied id list.
 * The filter matches view or camera review intents with the default category, a file or content
 * scheme and any MIME type. Handling returns false at the first missing piece: an empty id list,
 * no item path, a non-local item, or an album that is not an ExtIdsPictureAlbum.
 */
package com.oplus.gallery.basebiz.viewgallery.viewaction

import android.content.ContentResolver
import android.content.Intent
import android.os.Bundle
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.business_lib.model.data.picture.set.ExtIdsPictureAlbum
import com.oplus.gallery.foundation.uikit.intentrouter.EnsuredIntent
import com.oplus.gallery.foundation.uikit.intentrouter.IntentFilter
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.statistics.util.IntentUtils

/**
 * [UrisViewAction] 是处理从图库外带着媒体id列表进入大图页的Action
 */
class UrisViewAction(activity: BaseActivity, intentFilter: IntentFilter) :
    ViewAction(activity, intentFilter) {
    override val tag = "UrisViewAction"

    override fun onSetupIntentFilter(intentFilter: IntentFilter) {
        intentFilter.action(Intent.ACTION_VIEW).action("com.android.camera.action.REVIEW")
            .category(Intent.CATEGORY_DEFAULT).scheme(ContentResolver.SCHEME_FILE)
            .scheme(ContentResolver.SCHEME_CONTENT).mimeType("*/*")
    }

    override fun onHandleIntent(ensuredIntent: EnsuredIntent, intent: Intent): Boolean {
        // 1. get media id list
        val uriArray = IntentUtils.getStringArrayListExtra(intent, "media-id-list")
        // A null or empty id list means this action does not apply.
        if (uriArray.isNullOrEmpty()) {
            return false
        }
        // 2. get item path
        val uriPath = intent.findItemPath() ?: return false
        // 3. get ext ids album
        val (mediaSet, mediaSetPath) = SourceConstants.Local.PATH_ALBUM_EXT_IDS.tryGetMediaSetByAlbumPath()
        // The ext-ids album path must resolve to an ExtIdsPictureAlbum. The smart cast then allows
        // its input entry to be set.
        if (!uriPath.isLocalMediaItem() || mediaSet !is ExtIdsPictureAlbum) {
            return false
        }
        // The ids are stored on the resolved album object itself; the bundle carries only that
        // album's path.
        mediaSet.inputEntry = ExtIdsPictureAlbum.IdsPictureInputEntry(uriArray)
        // 4. build the detail page
        val bundleExt = intent.extras?.let { Bundle(it) } ?: Bundle()
        // Thumbnail line preview is off unless the caller turns it on.
        bundleExt.putBoolean(
            "enable_thumbLine_preview",
            com.oplus.gallery.foundation.util.systemcore.IntentUtils.getBooleanExtra(
                intent, "enable_thumbLine_preview", false
            )
        )
        bundleExt.putString("media-set-path", mediaSetPath)
        bundleExt.putString("media_model_type", "/Ext/Model")
        bundleExt.putString("media-item-path", uriPath.toString())
        bundleExt.putBoolean("not_display_cshot_btn", true)
        bundleExt.putBoolean("from-external", true)

        // The intent counts as handled only when startFragment yields a non-null result.
        val bundleResult = startFragment("router://picture3d/picture_fragment", bundleExt)
        val handled = bundleResult != null
        if (handled) {
            GLog.d("UrisViewAction", "onHandleIntent, handle by UrisViewAction.")
        }
        return handled
    }

    companion object
}
