/*
 * Moves the selected media items into an album that the user picks from a selection panel dialog.
 * onCheckAndPrepare reads the paths, a weak fragment reference, the source album path and the
 * media type from paramMap. onRun then either opens the panel directly or, when the channel check
 * is true, first runs a download task for the originals and opens the panel only if that task
 * succeeds. The panel's answer comes back through a fragment result listener to
 * onSelectionFinished. That method resolves the target, shows a cancellable progress snackbar,
 * drops videos if the target accepts images only, runs moveFile off the UI thread, toasts by
 * result code and reports the target through setResult. Dismissing the panel or snackbar, or
 * tapping the snackbar's cancel action, calls operationCancel.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import com.oplus.gallery.business_lib.menuoperation.MenuAction.Companion.RESULT_FAILED
import com.oplus.gallery.business_lib.menuoperation.MenuAction.Companion.RESULT_ERROR_NO_DATA
import com.oplus.gallery.business_lib.menuoperation.MenuAction.Companion.RESULT_CANCEL
import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.garberex.appcompat.snackbar.COUISnackBar
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.helper.StorageTipsHelper
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.fileprocessor.BaseFileProcessTask
import com.oplus.gallery.business_lib.fileprocessor.FileProcessScene
import com.oplus.gallery.business_lib.fileprocessor.FinishListener
import com.oplus.gallery.business_lib.fileprocessor.builder.FileProcessTaskBuilder
import com.oplus.gallery.business_lib.helper.BottomMenuHelper
import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation.TrackResult
import com.oplus.gallery.business_lib.menuoperation.helper.RenameAlbumHelper
import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.set.MediaAlbum
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.business_lib.model.data.utils.TypeFilterUtils
import com.oplus.gallery.business_lib.selectionpage.SelectAlbumInputData
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.CPU
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.file.Dir
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils
import com.oplus.gallery.standard_lib.ui.panel.PanelDialog
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference
import java.util.Calendar

class MoveToOperation(enable: Boolean, paramMap: Map<String, Any?>, finishListener: ((String, Map<String, Any?>?) -> Unit)?) :
    MoveFileOperation(enable, paramMap, finishListener) {

    /**
     * Set from paramMap "fragment_ref"; it is the source of both the activity and the snackbar's
     * anchor view, and once it is cleared those steps end with a failed_param_no_context result.
     */
    private var fragmentRef: WeakReference<Fragment>? = null
    /**
     * Assigned only by a successful onCheckAndPrepare; startSelectAlbumPanel reads it as fromPath,
     * so the check must run before the panel opens.
     */
    private lateinit var albumPath: String
    private var itemsMediaType: Int = 0
    /**
     * The chosen existing album, or null when the user asked for a new album; create_new_album in
     * the result map is derived from this being null.
     */
    private var targetPath: Path? = null
    /**
     * Directory name handed to moveFile; for an existing album it stays null unless that album is
     * a self album.
     */
    private var targetAlbumName: String? = null
    internal var resultBundle: Bundle? = null
    private var isFromTimeline: Boolean = false

    /**
     * Filled in startSelectAlbumPanel; imageCount is simply the remainder, e.g. 5 paths with 2
     * videos give imageCount 3.
     */
    private var videoCount = 0
    private var imageCount = 0

    /**
     * The progress snackbar currently shown, replaced on each call to showNotificationSnackBar.
     */
    private var snackBar: COUISnackBar? = null
    /**
     * Starts empty, is set by onCheckAndPrepare and may later be narrowed to images only, so every
     * later reader, including the track counts, sees the filtered list.
     */
    private var pathList: List<Path> = listOf()

    /**
     * Resolved on each read, so it becomes null as soon as the fragment is collected or detached
     * from its activity.
     */
    private val fragmentActivity: FragmentActivity?
        get() = (fragmentRef?.get())?.activity

    /**
     * Checks run in order and the first missing value ends the check with RESULT_ERROR_NO_DATA and
     * its own track reason; an empty path list fails just like a null one.
     */
    override fun onCheckAndPrepare(): Boolean {
        val list = paramMap["path_list"] as? List<Path>
        if (list.isNullOrEmpty()) {
            GLog.e("CollageOperation", "onCheckAndPrepare, path list = null")
            setResult(
                RESULT_ERROR_NO_DATA,
                null,
                TrackResult("failed_param_no_data", "onCheckAndPrepare, pathList = null"),
            )
            return false
        }
        pathList = list
        fragmentRef = paramMap["fragment_ref"] as? WeakReference<Fragment> ?: run {
            GLog.e(TAG, "onCheckAndPrepare, fragment = null")
            setResult(
                RESULT_ERROR_NO_DATA,
                null,
                TrackResult("failed_param_no_context", "onCheckAndPrepare"),
            )
            return false
        }
        albumPath = paramMap["album_set_path"] as? String ?: run {
            GLog.e(TAG, "onCheckAndPrepare, albumPath = null")
            setResult(
                RESULT_ERROR_NO_DATA,
                null,
                TrackResult("failed_param_no_data", "onCheckAndPrepare, albumPath = null"),
            )
            return false
        }
        // A value of any type other than Int counts as missing.
        itemsMediaType = paramMap["items_media_type"] as? Int ?: run {
            GLog.e(TAG, "onCheckAndPrepare, itemsMediaType = null")
            setResult(
                RESULT_ERROR_NO_DATA,
                null,
                TrackResult("failed_param_no_data", "itemsMediaType = null"),
            )
            return false
        }
        // Optional: a missing or non-Boolean value keeps the default false.
        isFromTimeline = paramMap["is_from_timeline"] as? Boolean ?: isFromTimeline
        (paramMap["is_start_activity"] as? Boolean)?.run { }
        return true
    }

    override fun notifyCloudSync() {
        // Requests an incremental cloud sync tagged as a move-file operation.
        ApiDmManager.getCloudSyncDM().triggerCloudSync("sync_incr", "sync_type_move_file")
    }

    override fun onRun() {
        // The == true comparison makes a null answer take the else branch.
        if (ApiDmManager.getCloudSyncDM().isGoogleChannel() == true) {
            fragmentRef?.get()?.activity?.let { activity ->
                val finishListener = object : FinishListener {
                    override fun onFinished(isSuccess: Boolean, errCode: Int, errMsg: String?) {
                        if (isSuccess) {
                            startSelectAlbumPanel()
                        } else {
                            GLog.w(
                                TAG,
                                "downloadOrigAndMoveTo, download fail , errCode is $errCode, errMsg is $errMsg",
                            )
                            setResult(RESULT_FAILED, null, null, true)
                        }
                    }
                }

                // The download covers the whole path list; build() may return null, so execute
                // runs only on a built task.
                FileProcessTaskBuilder(
                    activity,
                    pathList,
                    finishListener,
                    FileProcessScene.DOWNLOAD_ORIGIN_SCENE_MOVE_TO,
                )
                    .addTaskType(1)
                    .build()
                    ?.let { task ->
                        task.execute()
                        // Binds the task to the lifecycle held by refLifecycle so that it is
                        // cancelled when that lifecycle is destroyed.
                        refLifecycle?.get()?.let { BaseFileProcessTask.autoCancelWhenOnDestroy(task, it) }
                    }
            }
        } else {
            startSelectAlbumPanel()
        }
    }

    /**
     * Builds the panel's input bundle from the counts, the source album and the track entry, then
     * opens the selection dialog and wires its result and dismiss listeners.
     */
    private fun startSelectAlbumPanel() {
        val activity = fragmentActivity ?: run {
            GLog.e(TAG, "onRun, activity = null")
            setResult(
                RESULT_ERROR_NO_DATA,
                null,
                TrackResult("failed_param_no_context", "onRun, activity = null"),
            )
            return
        }

        videoCount = TypeFilterUtils.getSelectedVideoCount(pathList)
        imageCount = pathList.size - videoCount
        // Missing track entry fields are sent as empty strings below.
        val trackCallerEntry = paramMap["track_caller_entry"] as? TrackCallerEntry

        val fragmentManager = activity.supportFragmentManager
        val inputBundle = SelectAlbumInputData(
            title = activity.getString(R.string.base_move_to_album),
            fromPath = albumPath,
            moveCount = pathList.size,
            mediaType = itemsMediaType,
            modelType = "/Local/AllSelectableSet",
            modelBundle = Bundle().apply {
                putString(
                    "model_name",
                    ContextGetter.context.getString(R.string.common_set_label_local_albums),
                )
                putInt("mode", 392)
                putInt("not_support_tip_id", R.string.base_video_cannot_move_to_album)
            },
        ).createBundle()
        inputBundle.putBoolean("is_from_timeline", isFromTimeline)
        inputBundle.putInt("image_count", imageCount)
        inputBundle.putString("current_page", trackCallerEntry?.page ?: "")
        inputBundle.putString("current_album_name", trackCallerEntry?.currentAlbumName ?: "")
        inputBundle.putString("path", trackCallerEntry?.path ?: "")
        inputBundle.putString("menu_action_id", "3")
        // only the first three paths are handed to the panel
        val pathStrings = ArrayList<String>()
        pathList.forEachIndexed { index, path ->
            if (index < 3) {
                pathStrings.add(path.toString())
            }
        }
        inputBundle.putStringArrayList("path_list", pathStrings)
        // This key has to match the one passed to setFragmentResultListenerSafety below, otherwise
        // onSelectionFinished is never reached.
        inputBundle.putString("request_key", "moveToSelectAlbum.requestKey")

        val dialog = Starter.DialogFragmentStarter<PanelDialog>(
            fragmentManager,
            inputBundle,
            PostCard("router://main/selection_album_panel_dialog"),
        ).start()

        // start() can return null, in which case no listener is attached and no result is set
        // here.
        if (dialog != null) {
            dialog.setFragmentResultListenerSafety("moveToSelectAlbum.requestKey") { _, result ->
                onSelectionFinished(result)
            }
            // Any dismissal of the panel reports a cancel through operationCancel.
            dialog.setOnDismissListener {
                operationCancel()
            }
        }
    }

    /**
     * Handles the panel result: a null bundle gives RESULT_FAILED, and a result_code other than
     * RESULT_OK gives RESULT_CANCEL; otherwise the target is resolved and the move runs in a
     * coroutine.
     */
    internal fun onSelectionFinished(bundle: Bundle?) {
        if (bundle == null) {
            setResult(RESULT_FAILED, null, TrackResult("cancel", "no data"))
            return
        }
        val code = bundle.getInt("result_code")
        if (code != Activity.RESULT_OK) {
            GLog.w(TAG, "onSelectionFinished: cancel select items.")
            setResult(RESULT_CANCEL, null, TrackResult("cancel", "cancel"))
            return
        }

        val activity = fragmentActivity ?: run {
            setResult(
                RESULT_ERROR_NO_DATA,
                null,
                TrackResult("failed_param_no_context", "onSelectionFinished, activity = null"),
            )
            return
        }

        var targetCustomAlbumName: String? = null
        // Type 0 names an existing album by path and type 2 a new album by name; any other type
        // leaves targetPath and targetAlbumName as they were.
        when (bundle.getInt("result_type")) {
            0 -> {
                targetPath = Path.fromString(bundle.getString("result_data"))
                // Only a self album supplies a directory name; for any other album the name stays
                // null.
                targetAlbumName = (targetPath?.getObject() as? MediaAlbum)
                    ?.takeIf(MediaAlbum::isSelfAlbum)
                    ?.getDirName()
            }
            2 -> {
                targetPath = null
                targetAlbumName = bundle.getString(KEY_REAL_ALBUM_NAME)
                targetCustomAlbumName = bundle.getString(KEY_CUSTOM_ALBUM_NAME)
            }
            else -> Unit
        }

        // The view anchors the snackbar, so without it the move does not start.
        val view = fragmentRef?.get()?.view ?: run {
            setResult(
                RESULT_ERROR_NO_DATA,
                null,
                TrackResult("failed_param_no_context", "onSelectionFinished, view = null"),
            )
            return
        }

        // Runs on the UI dispatcher for the snackbar and toasts; only moveFile is switched to the
        // CPU dispatcher.
        AppScope.launch(Dispatchers.UI) {
            showNotificationSnackBar(view)
            // A new album has no targetPath, so onlyImage gets null and returns false, and videos
            // are kept.
            val isVideoNotSupport = onlyImage(targetPath?.let { DataManager.getMediaSet(it) })
            val isFilterVideo =
                if (isVideoNotSupport) {
                    val count = pathList.size
                    pathList = TypeFilterUtils.filterImage(pathList)
                    // True only if filtering removed something, e.g. 5 paths with 2 videos leave 3
                    // and make this true.
                    pathList.size != count
                } else {
                    false
                }
            // The path's suffix is passed as the bucket id; it is null for a new album.
            val bucketId = targetPath?.suffix
            val resultEntry = withContext(Dispatchers.CPU) {
                moveFile(pathList, targetAlbumName, targetPath, paramMap["from_page"] as? Int, bucketId)
            }
            GLog.d(TAG, "onSelectionFinished, resultEntry:$resultEntry")
            // The snackbar is closed and its status listener cleared once moveFile has returned.
            snackBar?.dismiss()
            snackBar?.setOnStatusChangeListener(null)
            // A null resultEntry skips both the toasts and setResult.
            resultEntry?.run {
                // 0 success, 1/2 some items filtered, 3 failed, 4 no storage space, 6 cancelled by user
                when (resultCode) {
                    0 -> {
                        // When videos were dropped, the success toast is a plural keyed by
                        // succeedCount.
                        if (isFilterVideo) {
                            ToastUtil.showShortToast(
                                activity.resources.getQuantityString(
                                    R.plurals.base_photo_move_success_video_cannot_move,
                                    succeedCount,
                                ),
                            )
                        } else {
                            ToastUtil.showShortToast(R.string.base_move_to_success)
                        }
                    }
                    // filterCount serves both as the plural quantity and as the format argument.
                    1, 2 -> {
                        ToastUtil.showShortToast(
                            activity.resources.getQuantityString(
                                R.plurals.base_move_image_filter_failed_tip,
                                filterCount,
                                filterCount,
                            ),
                        )
                    }
                    3 -> ToastUtil.showShortToast(R.string.base_move_to_fail)
                    // Shows the storage tip using the storageType and state carried by the result
                    // entry.
                    4 -> StorageTipsHelper.show(activity, storageType, state)
                    6 -> GLog.d(TAG, 3, "[handleMoveResult] user cancel move")
                }

                // Runs for every result code, including failure and user cancel, and reports the
                // target album name and whether a new album was requested.
                setResult(
                    resultMap = hashMapOf<String, Any?>().apply {
                        put("album_name", arrayListOf(targetAlbumName))
                        put("create_new_album", targetPath == null)
                    },
                )
                // A rename happens only for a new album whose custom display name differs from its
                // real directory name; when the two names are equal the album keeps its name.
                if (targetCustomAlbumName != null && targetAlbumName != null && targetAlbumName != targetCustomAlbumName) {
                    withContext(Dispatchers.IO) {
                        // The bucket path is built under MYALBUMS from the real directory name,
                        // and the bucket ids are looked up from that path.
                        val setPath = Dir.MYALBUMS.makeBucketPath(targetAlbumName!!)
                        val bucketIds = FilePathUtils.getBucketIds(setPath)
                        RenameAlbumHelper.doRename(
                            bucketIds,
                            setPath,
                            targetCustomAlbumName,
                            Calendar.getInstance().timeInMillis,
                        )
                        // Only the album of the first bucket id is reloaded and has its display
                        // name pushed to cloud sync.
                        if (bucketIds.isNotEmpty()) {
                            val firstBucketId = bucketIds[0]
                            val pathStr = "${SourceConstants.Local.PATH_ALBUM_ANY_ALL}/$firstBucketId"
                            val mediaAlbum = Path.fromString(pathStr).getObject() as? MediaAlbum
                            if (mediaAlbum != null) {
                                mediaAlbum.reload()
                                ApiDmManager.getCloudSyncDM().updateAlbumDisplayName(mediaAlbum)
                            }
                        }
                    }
                }
            }
        }
    }

    // the flag bit marks album sets that accept images only
    private fun onlyImage(mediaSet: MediaSet?): Boolean =
        mediaSet != null && (mediaSet.supportedOperations and 0x400000000L) != 0L

    /**
     * Tracking reports this operation under the menu type "append_to".
     */
    override fun getMenuTypeForTrack() = "append_to"
    override fun getCustomParamForTrack(): HashMap<String, String?> =
        HashMap<String, String?>().apply {
            // Re-read from paramMap, so the value is null when the key is absent or not an Int.
            put("items_media_type", (paramMap["items_media_type"] as? Int)?.toString())
            put("target_album_set_path", targetPath?.toString())
            put("target_album_set_name", targetAlbumName)
        }

    /**
     * Uses the current pathList, so after image filtering the counts cover only the images.
     */
    override fun getImageAndVideoCountForTrack(): Pair<String, String> = getImageAndVideoCount(pathList)

    override fun cancel() {
    }

    /**
     * Replaces any earlier snackbar with one that shows a moving icon animation while visible and
     * cancels the operation from its action button or when it is dismissed.
     */
    private fun showNotificationSnackBar(view: View) {
        snackBar?.dismiss()
        snackBar = COUISnackBar.make(
            view,
            ContextGetter.context.resources.getString(R.string.base_virtual_set_move),
            MOVE_TO_TIME,
        ).apply {
            val imageView = findViewById<ImageView>(com.support.control.R.id.iv_snack_bar_icon)
            setOnAction(ContextGetter.context.resources.getString(R.string.common_cancel)) {
                operationCancel()
            }
            BottomMenuHelper.updateSnackBar(context, imageView)
            setOnStatusChangeListener(
                object : COUISnackBar.OnStatusChangeListener {
                    override fun onShown(snack: COUISnackBar?) {
                        GLog.d(TAG, 3) { "[showNotificationSnackBar] show() snackBar" }
                        BottomMenuHelper.startMovingAnimation(context, imageView)
                    }

                    // Dismissal removes the icon animation and also calls operationCancel.
                    override fun onDismissed(snack: COUISnackBar?) {
                        snackBar?.dismiss()
                        BottomMenuHelper.removeMovingAnimation(imageView)
                        operationCancel()
                    }
                },
            )
            show()
        }
    }

    companion object {
        const val TAG = "MoveToOperation"

        /**
         * Passed as the duration argument to COUISnackBar.make.
         */
        const val MOVE_TO_TIME = 1000000

        /**
         * Keys read from the panel result for result_type 2: the real name is used as the
         * directory name and the custom name as the display name for a possible rename.
         */
        const val KEY_REAL_ALBUM_NAME = "result_real_album_name"
        const val KEY_CUSTOM_ALBUM_NAME = "result_custom_album_name"
    }
}
