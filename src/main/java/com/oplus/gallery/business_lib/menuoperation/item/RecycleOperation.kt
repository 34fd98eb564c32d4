/*
 * Moves the selected items to the recycle bin, and can first expand the selected albums into the
 * items they contain. onCheckAndPrepare requires the path list and reads two optional flags. When
 * isDeleteAlbum is set, runOperation replaces paths with every album member. It then passes the
 * paths to RecycleHelper, keeps the integer outcome in recycleResult and posts setResult to the
 * main handler. The same two flags are reported as tracking parameters.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import android.os.Bundle
import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.recycleBin.RecycleHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.data.DataRepository

/**
 * If the menu item is recycling bin, the operation will be implemented.
 */
class RecycleOperation(
    isEnabled: Boolean, paramMap: Map<String, Any>,
    callback: ((resultCode: String, result: Map<String, Any>?) -> Unit)?
    ) : MenuOperation(isEnabled, paramMap, callback) {

    private var paths: List<Path> = emptyList()
    /**
     * runOperation overwrites this with the value returned by RecycleHelper.recycle. It is
     * internal, so code in the same module can read it.
     */
    internal var recycleResult: Int = 2
    private var isDeleteAlbum = false
    /**
     * This stays true when the map has no Boolean under recycle_cshot_collection. A value of any
     * other type is also ignored.
     */
    private var includeCShotCollection = true

    override fun onCheckAndPrepare(): Boolean {
        (paramMap["file_path_list"] as? List<Path>)?.let {
            this.paths = it
        } ?: run {
            GLog.e("RecycleOperation", "onCheckAndPrepare, list is empty")
            setResult(
                "result_file_path_list_parameter_error",
                trackResult = TrackResult("failed_param_no_data")
            )
            return false
        }
        (paramMap["recycle_cshot_collection"] as? Boolean)?.let {
            this.includeCShotCollection = it
        }
        (paramMap["recycle_albums"] as? Boolean)?.let {
            this.isDeleteAlbum = it
        }
        return true
    }

    override fun onRun() {
        runOperation()
    }

    override fun getImageAndVideoCountForTrack(): Pair<String, String> {
        return getImageAndVideoCount(paths)
    }

    override fun getMenuTypeForTrack(): String {
        return "recycle"
    }

    override fun getCustomParamForTrack(): HashMap<String, String?> {
        return hashMapOf(
            "is_contain_cshot_collection" to includeCShotCollection.toString(),
            "is_select_all" to isDeleteAlbum.toString()
        )
    }

    private fun runOperation() {
        if (isDeleteAlbum) {
            GLog.d("RecycleOperation", "onCheckAndPrepare, isDeleteAlbum is true, loading all items under the selected lists")
            val recyclePaths = ArrayList<Path>()
            for (path in paths) {
                val pathBundle = Bundle()
                pathBundle.putString("path_str", path.toString())
                // Each selected path is treated as an album. Its string form is passed as path_str
                // to the local-album model, and all of that album's paths are appended. For
                // example, selected albums of 3 and 5 items give 8 paths.
                val albumModel = DataRepository.getAlbumModel("/Local/LocalAlbum", pathBundle)
                recyclePaths.addAll(albumModel.allPath)
            }
            paths = recyclePaths
        }
        recycleResult = RecycleHelper().recycle(paths, includeCShotCollection)
        // recycle has already returned on the current thread, and setResult then runs through
        // mainHandler.
        mainHandler.post {
            setResult()
        }
    }

    override fun cancel() {

    }

    companion object {
        const val TAG_RESULT_MAP = "result"
    }
}
