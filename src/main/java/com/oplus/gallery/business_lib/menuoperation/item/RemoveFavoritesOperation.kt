/*
 * Removes the given file paths from favorites, first locally and then, in the background, through
 * cloud sync. onCheckAndPrepare copies a non-empty path list into filePaths. runOperation passes
 * that list to FavoritesDataManager, then launches an IO coroutine that turns the paths into cloud
 * ids and calls the cloud sync removal. It sets success at once, without waiting for that
 * coroutine.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.business_lib.model.data.favorite.FavoritesDataManager
import com.oplus.gallery.business_lib.model.data.favorite.FavoritesProviderHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.app.AppScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Remove some images and videos from favorites.
 */
class RemoveFavoritesOperation(isEnabled: Boolean, paramMap: Map<String, Any>,
                               callback: ((resultCode: String, result: Map<String, Any>?) -> Unit)?
                               ) : MenuOperation(isEnabled, paramMap, callback) {

    /**
     * addAll appends to this list rather than replacing it, so each successful onCheckAndPrepare
     * call adds its paths again.
     */
    private val filePaths = ArrayList<String?>()

    override fun onCheckAndPrepare(): Boolean {
        val paramFilePaths = paramMap["file_path_list"] as? List<String?>
        if (paramFilePaths.isNullOrEmpty()) {
            GLog.d("RemoveFavoritesOperation", "onCheckAndPrepare, paramFilePaths isNullOrEmpty")
            setResult(
                "result_error_no_data",
                trackResult = TrackResult("failed_param_no_data")
            )
            return false
        }
        filePaths.addAll(paramFilePaths)
        return true
    }

    override fun onRun() {
        runOperation()
    }

    override fun getImageAndVideoCountForTrack(): Pair<String, String> {
        return getDefaultTrackCountPair()
    }

    override fun getMenuTypeForTrack(): String {
        return "remove_favorites"
    }

    override fun getCustomParamForTrack(): Nothing? {
        return null
    }

    private fun runOperation() {
        FavoritesDataManager.getInstance().removeFromFavorites(filePaths)
        // The cloud id lookup and removal run on Dispatchers.IO in AppScope, so their outcome
        // never affects the result set below.
        AppScope.launch(Dispatchers.IO) {
            ApiDmManager.getCloudSyncDM().removeFromFavorites(FavoritesProviderHelper.getCloudIdsByFilePath(filePaths))
        }
        setResult()
    }

    override fun cancel() {

    }
}
