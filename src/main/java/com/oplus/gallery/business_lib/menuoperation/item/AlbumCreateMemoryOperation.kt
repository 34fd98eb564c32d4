/*
 * Turns an album into a memory. onCheckAndPrepare takes the album model and a weak activity
 * reference from paramMap, and onRun loads the album's items in batches, keeps those that support
 * memories, and collects their distinct original paths. Those paths go to a file-process task;
 * when it finishes successfully, createMemories builds the memory entry under a wake lock and
 * records tracking data, and the memory detail page is opened through mainHandler. The paths list
 * and memoriesName are filled during the run and read later by the callback and navigation, so
 * onCheckAndPrepare must return true before onRun is called.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import android.os.Bundle
import androidx.annotation.VisibleForTesting
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.helper.start
import com.oplus.gallery.basebiz.track.AlbumsActionTrackHelper
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.fileprocessor.BaseFileProcessTask
import com.oplus.gallery.business_lib.fileprocessor.FileProcessScene
import com.oplus.gallery.business_lib.fileprocessor.FinishListener
import com.oplus.gallery.business_lib.fileprocessor.builder.FileProcessTaskBuilder
import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.toOriginalItem
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesHelper
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesProviderHelper
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesScannerHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.WakeLockUtil
import com.oplus.gallery.framework.abilities.data.model.AlbumModel
import com.oplus.gallery.framework.abilities.data.timeline.PersonAlbumModel
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.lang.ref.WeakReference

class AlbumCreateMemoryOperation(
    enabled: Boolean,
    paramMap: Map<String, Any>,
    callback: ((resultCode: String?, resultData: Map<String, Any>?) -> Unit)?
) : MenuOperation(
    enabled, paramMap, callback
) {
    companion object {
        const val TAG = "AlbumCreateMemoryOperation"
    }

    /**
     * Assigned only in onCheckAndPrepare; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    @VisibleForTesting
    lateinit var albumModel: AlbumModel

    @VisibleForTesting
    lateinit var currentActivityRef: WeakReference<BaseActivity>
    /**
     * Set when no paths survive or when createMemories throws; the finish callback falls back to a
     * default TrackResult when this is still null.
     */
    private var trackResult: TrackResult? = null
    /**
     * Filled by downloadAndCreateMemories and passed both to the file-process task and to
     * MemoriesHelper.albumCreateMemories.
     */
    private val paths: ArrayList<Path> = ArrayList()
    /**
     * Stays empty until createMemories gets an entry; used as the detail page title and in
     * tracking.
     */
    private var memoriesName: String = ""

    /**
     * Based on the collected paths, so it reflects only items that passed filtering and
     * deduplication.
     */
    override fun getImageAndVideoCountForTrack(): Pair<String, String> {
        return getImageAndVideoCount(paths)
    }

    override fun onCheckAndPrepare(): Boolean {
        // A missing or wrongly typed value both count as no data and end the operation with an
        // error result.
        val mediaItem = paramMap["album_model"] as? AlbumModel
        if (mediaItem == null) {
            GLog.d(TAG, "onCheckAndPrepare, mediaItem = null")
            setResult(
                resultCode = "result_error_no_data",
                trackResult = TrackResult("failed_param_no_data")
            )
            return false
        }
        this.albumModel = mediaItem
        // Without a usable activity reference there is nothing to host the file task or the
        // navigation, so preparation fails.
        val activityRef = paramMap["activity"] as? WeakReference<BaseActivity>
        if (activityRef == null) {
            GLog.d(TAG, "onCheckAndPrepare, activity = null")
            setResult(
                resultCode = "result_error_no_context",
                trackResult = TrackResult("failed_param_no_context")
            )
            return false
        }
        this.currentActivityRef = activityRef
        return true
    }

    override fun onRun() {
        downloadAndCreateMemories()
    }

    override fun cancel() {

    }

    private fun downloadAndCreateMemories() {
        val mediaItems = ArrayList<MediaItem>()

        var i = 0
        while (i < albumModel.count) {
            // Load the album items in batches of at most 2500
            val length = (albumModel.count - i).coerceAtMost(2500)
            val resultList = albumModel.getMemoriesMediaItem(i, length)
            // An empty batch ends loading early, even if the count suggests more items remain.
            if (resultList.isEmpty()) {
                break
            }
            mediaItems.addAll(resultList.filter { item ->
                MemoriesProviderHelper.isItemSupportMemories(
                    ContextGetter.context,
                    item
                )
            })
            i += length
        }
        val dmManager = ApiDmManager.getScanDM()
        // A null return is treated as an empty list, which later leads to the empty-paths failure.
        val resultList = dmManager.getNewListIfTooMany(mediaItems) ?: emptyList()
        // The date range comes from the item list itself, before items are mapped to paths.
        val dateRange = MemoriesScannerHelper.getDateRangeOfItemList(resultList)
        val paths = if (resultList.isEmpty()) {
            emptyList()
        } else {
            val arrayList = ArrayList<Path>()
            for (item in resultList) {
                // Items with no original item are skipped. The contains check drops duplicate
                // paths and keeps the first-seen order.
                val originalItem = item.toOriginalItem() ?: continue
                val path = originalItem.path
                if (!arrayList.contains(path)) {
                    arrayList.add(path)
                }
            }
            arrayList
        }
        // Copied into the field because createMemories and getImageAndVideoCountForTrack read the
        // field, not this local list.
        paths.forEach {
            this.paths.add(it)
        }
        if (this.paths.isEmpty()) {
            GLog.d(TAG, "createMemories: paths.isEmpty()")
            this@AlbumCreateMemoryOperation.trackResult =
                TrackResult("failed_process_data_invalid")
            this@AlbumCreateMemoryOperation.setResult(
                resultCode = "RESULT_ERROR_FAIL",
                trackResult = trackResult
            )
            return
        }
        // The file task and everything after it run only while the activity is still reachable.
        val activity = currentActivityRef.get()
        if (activity != null) {
            val task = FileProcessTaskBuilder(
                activity,
                this.paths,
                object : FinishListener {
                    override fun onFinished(
                        success: Boolean,
                        fileSize: Int,
                        destScanType: String?
                    ) {
                        // A memory is created only after the file task reports success. A null
                        // entry, from failure or an exception, takes the error branch.
                        val entry = if (success) createMemories(dateRange) else null
                        if (entry != null) {
                            // The memory's path is the id appended as a child of the memories root
                            // path, and it is handed to the detail page.
                            mainHandler.post { jumpToMemoriesDetail(SourceConstants.Local.PATH_ALBUM_MEMORIES_ANY.getChild(entry.mMemoriesId).toString()) }
                            this@AlbumCreateMemoryOperation.setResult()
                        } else {
                            this@AlbumCreateMemoryOperation.setResult(
                                resultCode = "RESULT_ERROR_FAIL",
                                trackResult = trackResult
                                    ?: TrackResult("value_failed_meta_data_create")
                            )
                        }
                    }
                },
                FileProcessScene.DOWNLOAD_ORIGIN_SCENE_MULTI_SELECT
            ).addTaskType(1).build()
            // build may return null, in which case nothing executes and no auto-cancel is
            // registered.
            task?.execute()
            // Ties the task to the lifecycle so it is cancelled when that lifecycle is destroyed.
            refLifecycle?.get()?.let { lifecycle ->
                task?.let { BaseFileProcessTask.autoCancelWhenOnDestroy(it, lifecycle) }
            }
        }
    }

    internal fun jumpToMemoriesDetail(path: String) {
        GLog.d(TAG, "jumpToMemoriesDetail, path = $path")
        // If the activity is gone by the time the posted navigation runs, only an error is logged.
        currentActivityRef.get()?.let { activity ->
            activity.supportFragmentManager.start(
                resId = R.id.base_fragment_container,
                postCard = PostCard("router://main/memories_detail_fragment"),
                data = Bundle().apply {
                    putString("album_title", memoriesName)
                    putString("media-path", path)
                },
                fragmentStack = activity,
                addToBackStack = true,
                anim = BaseFragment.DEFAULT_ANIM_ARRAY
            )
        } ?: GLog.e(TAG, "jumpToMemoriesDetail, activity = null")
    }

    @VisibleForTesting
    fun createMemories(dateRange: MemoriesScannerHelper.DateRange): MemoriesHelper.MemoriesEntry? {
        var entry: MemoriesHelper.MemoriesEntry? = null
        val currentTimeMillis = System.currentTimeMillis()
        try {
            val context = ContextGetter.context
            val name = albumModel.name
            // Only person albums provide a group id; all other albums pass an empty string.
            val groupId = (albumModel as? PersonAlbumModel)?.groupId?.toString() ?: ""
            // The finally block releases this wake lock whether creation succeeds or throws.
            WakeLockUtil.acquireWakeLock(context, "AlbumCreateMemoryOperation")
            entry = MemoriesHelper.albumCreateMemories(
                context,
                paths,
                name,
                groupId,
                dateRange
            )
            entry?.let {
                memoriesName = it.mMemoriesName
            }
            GLog.d(TAG, "createMemories, entry = $entry")
        } catch (e: Exception) {
            GLog.e(TAG, "createMemories, exception:$e")
            // The exception message travels with this result, and the finish callback reports it
            // in preference to the default.
            trackResult = TrackResult("value_failed_meta_data_create", e.message)
        } finally {
            WakeLockUtil.releaseWakeLock()
            // Elapsed time from the start of this method, covering wake lock acquisition and the
            // helper call.
            val currentTimeMillis1 = System.currentTimeMillis() - currentTimeMillis
            if (entry != null) {
                // Reports the memory's type and item count against the album's count, with "true"
                // marking success.
                AlbumsActionTrackHelper.trackAndSendMemoryCreateInfo(
                    entry.mMemoriesType.toString(),
                    memoriesName,
                    albumModel.count.toString(),
                    entry.mCount.toString(),
                    "true",
                    currentTimeMillis1
                )
            } else {
                // On failure the type and item count are sent as "0" with "false". The name is
                // whatever memoriesName already held.
                AlbumsActionTrackHelper.trackAndSendMemoryCreateInfo(
                    "0",
                    memoriesName,
                    albumModel.count.toString(),
                    "0",
                    "false",
                    currentTimeMillis1
                )
            }
        }
        return entry
    }

    /**
     * Fixed menu type string used to tag this operation in tracking; it has no custom parameters.
     */
    override fun getMenuTypeForTrack(): String {
        return "album_create_memory"
    }

    override fun getCustomParamForTrack(): Map<String, String>? {
        return null
    }
}
