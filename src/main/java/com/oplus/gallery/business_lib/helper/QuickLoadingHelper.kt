/*
 * Decides whether selected gallery items, backup entries or continuous-shot (burst) groups still
 * contain camera "quick" files, and queries local media rows to find out. Selection checks resolve
 * each Path through DataManager and test it with FastCaptureUtils. Burst checks resolve a path,
 * then load every row that shares its cshot_id. When a selection holds quick items, checkIfQuick
 * collects their media ids and hands them to notifyCameraState, which tells the camera over IPC on
 * a background coroutine. The helper keeps no state, so its methods can be called in any order.
 */
package com.oplus.gallery.business_lib.helper

import android.content.Context
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.business_lib.fileoperation.BackupEntry
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.isFastCShotQuickImage
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.common.dbaccess.convert.MediaItemListConvert
import com.oplus.gallery.business_lib.model.data.fastcapture.FastCaptureUtils
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.ipc.IIPCAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.CPU
import com.oplus.gallery.standard_lib.app.SINGLE_UN_BUSY
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class QuickLoadingHelper {

    companion object {
        const val DELAY_LOADING_RESULT = 1000L
    }

    /**
     * Returns true at the first entry whose file path and tag flags mark it as quick; an empty
     * list gives false.
     */
    fun isQuickList(list: ArrayList<BackupEntry>): Boolean {
        for (item in list) {
            if (FastCaptureUtils.isQuickFile(item.mFilePath, item.mTagFlags)) {
                return true
            }
        }
        return false
    }

    /**
     * The callback runs only when nothing in the selection is quick. Otherwise the ids of quick
     * items are sent with state 1, a loading toast is shown, and the callback is not invoked.
     */
    fun checkIfQuick(fragment: BaseFragment, selectedItems: Set<Path>, callback: () -> Unit) {
        if (!isQuickLoading(selectedItems)) {
            GLog.d("QuickLoadingHelper", 3, "[checkIfQuick] is not quick")
            callback()
            return
        }

        val activity: Context?
        val mediaIds = arrayListOf<Int>()

        activity = fragment.context
        selectedItems.forEach {
            val mediaObj = DataManager.getMediaObject(it) as? MediaItem
            // Items that fail the MediaItem cast resolve to null and are skipped by the null
            // check, so mediaIds may end up empty.
            if (FastCaptureUtils.isQuickFile(mediaObj) && (mediaObj != null)) {
                mediaIds.add(mediaObj.mediaId)
            }
        }
        notifyCameraState(activity, 1, mediaIds)
        ToastUtil.showShortToast(R.string.base_loading_photo_tip)
    }

    fun checkIfQuickCShot(path: Path): Boolean {
        // The path suffix must be numeric and the object must be a MediaItem; otherwise toInt or
        // the hard cast throws.
        val cShotId = path.suffix.toInt()
        val mediaItem = DataManager.getMediaObject(path) as MediaItem
        if (DatabaseUtils.isCShotIdValid(mediaItem.cShotID)) {
            val mediaItemList = queryCShotMediaItem(cShotId)
            GLog.d("QuickLoadingHelper", 3) {
                "[checkIfQuickCShot] mediaItemList = ${mediaItemList?.size}"
            }
            // A null query result counts as having no quick file.
            return mediaItemList?.any { FastCaptureUtils.isQuickFile(it) } ?: false
        }
        return false
    }

    /**
     * Mutates and returns the caller's list. When any frame of the burst is quick, every frame of
     * that burst is appended, not only the quick ones.
     */
    fun checkIfCShotHasQuick(path: Path, quickMediaItemList: ArrayList<MediaItem>): ArrayList<MediaItem> {
        val cShotId = path.suffix.toInt()
        val mediaItem = DataManager.getMediaObject(path) as MediaItem
        if (DatabaseUtils.isCShotIdValid(mediaItem.cShotID)) {
            val mediaItemList = queryCShotMediaItem(cShotId)
            GLog.d("QuickLoadingHelper", 3) {
                "[checkIfCShotHasQuick] mediaItemList = ${mediaItemList?.size}"
            }
            if ((mediaItemList?.any { FastCaptureUtils.isQuickFile(it) } == true) && (mediaItemList != null)) {
                quickMediaItemList.addAll(mediaItemList)
            }
        }

        return quickMediaItemList
    }

    /**
     * True if the continuous shot of the local_media row [localId] still holds a quick file.
     */
    suspend fun isQuickCShotHDRByLocalId(localId: Int): Boolean = withContext(Dispatchers.CPU) {
        // Runs the database query on the CPU dispatcher rather than on the caller's thread.
        queryCShotMediaItem(localId)?.any { FastCaptureUtils.isQuickFile(it) } ?: false
    }

    fun isQuickLoading(selectedItems: Set<Path>): Boolean {
        return selectedItems.any {
            val mediaItem = DataManager.getMediaObject(it) as? MediaItem
            FastCaptureUtils.isQuickFile(mediaItem)
                    || (mediaItem?.isFastCShotQuickImage == true)
        }
    }

    /**
     * Returns at once because the work is launched on AppScope. A null context does nothing, and
     * so does a failed GalleryApplication cast or a missing ability. The ability is scoped with
     * use around the single notify call.
     */
    fun notifyCameraState(context: Context?, state: Int, mediaIds: ArrayList<Int>? = null) {
        AppScope.launch(Dispatchers.SINGLE_UN_BUSY) {
            context?.let {
                (it.applicationContext as? GalleryApplication)
                    ?.getAppAbility(IIPCAbility::class.java)?.use { cameraIPCAbility ->
                        cameraIPCAbility.callCamera.notifyPriorityProcessPhotoSet(it, state, mediaIds)
                    }
            }
        }
    }

    /**
     * The subquery reads the cshot_id of the local_media row whose _id equals the argument, and
     * then returns every row sharing that cshot_id. For example, an argument of 42 matches all
     * rows in the same burst as row 42.
     */
    fun queryCShotMediaItem(cShotId: Int): List<MediaItem>? {
        return QueryReq.Builder<List<MediaItem>>().setDaoType(0).setTableType(0)
            .setProjection(LocalMediaItem.getProjection())
            .setWhere(("cshot_id" +
                " = " + "(" + " SELECT " +
                "cshot_id" + " FROM " +
                "local_media" + " WHERE " +
                "_id" + " = " + cShotId + ")"
            ))
            .setConvert(MediaItemListConvert())
            .build().exec()
    }

    // Queries the local media items whose media_id is in the given list.
    fun queryMediaItem(mediaIdList: ArrayList<Int>): List<MediaItem>? {
        // Builds the IN list by appending each id plus a comma and then dropping the trailing
        // comma. For example, [5, 7] gives "media_id IN (5,7)", while an empty list gives
        // "media_id IN ()".
        return QueryReq.Builder<List<MediaItem>>().setDaoType(0).setTableType(0)
            .setProjection(LocalMediaItem.getProjection())
            .setWhere(
                mediaIdList.fold(StringBuilder("media_id" + " IN " + "(")) { sb, mediaId ->
                    sb.append(mediaId).append(",")
                }.let { if (it.endsWith(",")) it.deleteCharAt(it.length - 1) else it }.append(")").toString()
            )
            .setConvert(MediaItemListConvert())
            .build().exec()
    }
}
