/*
 * Adds one media item to favorites as a menu operation. onCheckAndPrepare must succeed before
 * onRun: it reads "media_item" from paramMap and reports a no-data error if it is missing. onRun
 * writes the favorites entry synchronously, then does attention marking and cloud sync on an IO
 * coroutine, and reports success without waiting for that work.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.favorite.FavoritesDataManager
import com.oplus.gallery.business_lib.model.data.favorite.FavoritesProviderHelper
import com.oplus.gallery.business_lib.seniorpicked.SeniorMediaDBOperation
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.app.AppScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 添加收藏
 */
class AddFavoritesOperation(updateViewMode: Boolean, paramMap: Map<String, Any?>, menuCallback: ((String, Map<String, Any?>) -> Unit)?) :
    MenuOperation(updateViewMode, paramMap, menuCallback) {

    /**
     * Set only by onCheckAndPrepare, so reading it in onRun before that succeeds throws.
     */
    private lateinit var mediaItem: MediaItem

    override fun cancel() {
        // do nothing
    }

    override fun getImageAndVideoCountForTrack(): Pair<String, String> {
        // If there is no item, null is passed instead of a one-path list.
        return getImageAndVideoCount((paramMap.get("media_item") as? MediaItem)?.let { arrayListOf(it.path) })
    }

    override fun getCustomParamForTrack(): HashMap<String?, String?> {
        val customParam = HashMap<String?, String?>()
        // If there is no item, toString on null stores the text "null".
        customParam.put("date_taken", ((paramMap.get("media_item") as? MediaItem)?.dateTakenInMs).toString())
        return customParam
    }

    override fun getMenuTypeForTrack(): String {
        return "add_favorites"
    }

    override fun onCheckAndPrepare(): Boolean {
        val mediaItem = paramMap.get("media_item") as? MediaItem
        if (mediaItem == null) {
            GLog.d(TAG, "onCheckAndPrepare, mediaItem = null")
            setResult("result_error_no_data", null, TrackResult("failed_param_no_data"), false)
            return false
        }
        this.mediaItem = mediaItem
        return true
    }

    override fun onRun() {
        val favoritesEntry = FavoritesProviderHelper.FavoritesEntry()
        favoritesEntry.mData = mediaItem.filePath
        favoritesEntry.mDateTaken = mediaItem.dateTakenInMs

        val id = FavoritesDataManager.getInstance().addToFavorites(favoritesEntry)
        // Runs in AppScope, not tied to this operation, and cancel does not stop it.
        AppScope.launch(Dispatchers.IO) {
            SeniorMediaDBOperation.batchInsertOrUpdateMarkUserAttention(listOf(mediaItem))
            // Null or empty global ids skip the cloud call. The lambda's id shadows the local
            // favorites id.
            mediaItem.getCloudGlobalId()?.takeIf { it.isNotEmpty() }?.let { id ->
                ApiDmManager.getCloudSyncDM().addToFavorites(arrayListOf(id))
            }
        }

        // Set before the background work finishes, so its failures do not change this result.
        setResult("result_success")
        GLog.d(TAG, "onRun, addFavorite id = $id")
    }

    companion object {
        private const val TAG = "AddFavoritesOperation"
    }

}
