/*
 * Copies selected media items into an album the user picks from a selection panel.
 * onCheckAndPrepare must succeed first, because it moves the path list, a weak fragment reference,
 * the source album path and the media type from paramMap into fields. onRun opens the album panel,
 * and the panel's dismissal triggers onSelectionFinished. That method records the target album and
 * runs a file-processing task over the paths; only if that task succeeds does copyTo show a
 * progress dialog, enqueue the copy and, on its event, rename the album if needed and report the
 * result through a toast and setResult.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.oplus.aiunit.vision.renameAlbum
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.helper.StorageTipsHelper
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.fileprocessor.BaseFileProcessTask
import com.oplus.gallery.business_lib.fileprocessor.FileProcessScene
import com.oplus.gallery.business_lib.fileprocessor.FinishListener
import com.oplus.gallery.business_lib.fileprocessor.builder.FileProcessTaskBuilder
import com.oplus.gallery.business_lib.menuoperation.helper.LoadingProgressDialogHelper
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.set.MediaAlbum
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet
import com.oplus.gallery.business_lib.model.data.utils.TypeFilterUtils
import com.oplus.gallery.business_lib.selectionpage.SelectAlbumInputData
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.CPU
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.ui.panel.PanelDialog
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import com.oplus.gallery.standard_lib.util.os.ContextGetter

import java.lang.ref.WeakReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The fields below are filled by onCheckAndPrepare and onSelectionFinished and read later from
 * coroutines launched in AppScope, so their values carry over from the panel to the processing
 * task and the copy.
 */
open class CopyToOperation(
    isSync: Boolean,
    paramMap: Map<String, Any>,
    action: ((String, Map<String, Any>) -> Unit)?
) : CopyFileOperation(isSync, paramMap, action) {
    companion object {
        const val TAG = "CopyToOperation"
    }

    /**
     * Held weakly so the operation does not keep the fragment alive; getHostActivity yields null
     * once it is cleared or the fragment has no activity.
     */
    private var fragmentRef: WeakReference<Fragment>? = null

    /**
     * Set only in onCheckAndPrepare; reading it earlier throws
     * UninitializedPropertyAccessException, so onRun depends on a successful prepare step.
     */
    private lateinit var albumPath: String

    /**
     * Null before a selection and for result type 2, which handleCopyResult reports as
     * create_new_album = true.
     */
    internal var targetPath: Path? = null

    /**
     * For an existing album this is its dirName only when isSelfAlbum is true, otherwise null; for
     * result type 2 it is the real album name.
     */
    internal var targetAlbumName: String? = null

    /**
     * Last bundle from the panel's result listener; if the panel closes without sending one it
     * stays null and onSelectionFinished sets result_failed.
     */
    internal var extraBundle: Bundle? = null

    /**
     * Stays 0 until onCheckAndPrepare reads items_media_type, and is then passed to the panel as
     * mediaType.
     */
    private var itemsMediaType: Int = 0

    private val storageTipsHelper: StorageTipsHelper = StorageTipsHelper()

    /**
     * Created on the first showLoadingDialog call and reused afterwards, so every use goes through
     * a safe call.
     */
    internal var progressDialog: LoadingProgressDialogHelper? = null

    /**
     * The same list feeds the panel preview, the processing task and the copy.
     */
    internal var pathList: List<Path> = emptyList()

    /**
     * Checks paramMap in a fixed order and stops at the first missing value: path_list as a
     * non-empty list, fragment_ref as a WeakReference, album_set_path as a String,
     * items_media_type as an Int. Each failure records result_error_no_data with a track reason
     * and returns false, and fields assigned before it keep their new values.
     */
    override fun onCheckAndPrepare(): Boolean {
        val pathList = paramMap["path_list"]
        // A null value, a non-list value or an empty list all fail here.
        if (pathList !is List<*> || pathList.isEmpty()) {
            GLog.e("CollageOperation", "onCheckAndPrepare, path list = null")
            setResult(
                "result_error_no_data",
                trackResult = TrackResult("failed_param_no_data", "onCheckAndPrepare, pathList = null")
            )
            return false
        }
        @Suppress("UNCHECKED_CAST")
        this.pathList = pathList as List<Path>
        @Suppress("UNCHECKED_CAST")
        val fragment = paramMap["fragment_ref"] as? WeakReference<Fragment>
        if (fragment == null) {
            GLog.e(TAG, "onCheckAndPrepare, fragment = null")
            setResult("result_error_no_data", trackResult = TrackResult("failed_param_no_context", "onCheckAndPrepare"))
            return false
        }
        this.fragmentRef = fragment
        val albumSetPath: String? = paramMap["album_set_path"] as? String
        if (albumSetPath == null) {
            GLog.e(TAG, "onCheckAndPrepare, albumPath = null")
            setResult(
                "result_error_no_data",
                trackResult = TrackResult("failed_param_no_data", "onCheckAndPrepare, albumPath = null")
            )
            return false
        }
        this.albumPath = albumSetPath
        val itemsMediaType: Int? = paramMap["items_media_type"] as? Int
        if (itemsMediaType == null) {
            GLog.e(TAG, "onCheckAndPrepare, itemsMediaType = null")
            setResult("result_error_no_data", trackResult = TrackResult("failed_param_no_data", "itemsMediaType = null"))
            return false
        }
        this.itemsMediaType = itemsMediaType
        return true
    }

    /**
     * The panel is shown as a dialog fragment and its outcome arrives later, so onRun returns
     * before any copy starts.
     */
    override fun onRun() {
        val activity = getHostActivity()
        if (activity == null) {
            GLog.e(TAG, "onRun, activity = null")
            setResult(
                "result_error_no_data",
                trackResult = TrackResult("failed_param_no_context", "onRun, activity = null")
            )
            return
        }
        TypeFilterUtils.getSelectedVideoCount(pathList)
        val fm = activity.supportFragmentManager
        val title = activity.getString(R.string.base_copy_to)
        // Tells the panel the title, source album path, item count and media type, plus a model
        // type and a model bundle holding a label, a mode value and the tip shown for videos.
        val inputData = SelectAlbumInputData(
            title = title,
            fromPath = albumPath,
            moveCount = pathList.size,
            mediaType = itemsMediaType,
            modelType = "/Local/AllSelectableSet",
            modelBundle = Bundle().apply {
                putString(
                    "model_name",
                    ContextGetter.context.getString(R.string.common_set_label_local_albums)
                )
                putInt("mode", 392)
                putInt("not_support_tip_id", R.string.base_video_cannot_copy_to_album)
            }
        ).createBundle()
        // only the first three paths are handed to the selection panel
        val paths = ArrayList<String>()
        // With 5 paths, i runs from 0 to 4 and only paths 0, 1 and 2 are added, although the loop
        // walks the whole list.
        var i = 0
        for (path in pathList) {
            if (i < 3) {
                paths.add(path.toString())
            }
            i++
        }
        inputData.putStringArrayList("path_list", paths)
        // The same key is registered by the result listener below, which is how the panel's result
        // reaches this operation.
        inputData.putString("request_key", "copyToSelectAlbum.requestKey")
        // If start() returns null, no listeners are attached and onSelectionFinished is never
        // called.
        Starter.DialogFragmentStarter<PanelDialog>(
            fm,
            inputData,
            PostCard("router://main/selection_album_panel_dialog")
        ).start()?.run {
            // The result is only stored here; the copy starts from the dismiss listener, which
            // runs whether or not a result arrived.
            setFragmentResultListenerSafety("copyToSelectAlbum.requestKey") { _, result ->
                extraBundle = result
            }
            setOnDismissListener {
                onSelectionFinished(extraBundle)
            }
        }
    }

    override fun cancel() {

    }

    override fun notifyCloudSync() {
        ApiDmManager.getCloudSyncDM().triggerCloudSync("sync_incr", "sync_type_copy_file")
    }

    /**
     * No bundle gives result_failed, a result_code other than RESULT_OK gives result_cancel, and a
     * missing activity gives result_error_no_data. Otherwise it records the target and starts a
     * processing task on a CPU coroutine, and that task's finish callback starts the copy.
     */
    fun onSelectionFinished(data: Bundle?) {
        if (data == null) {
            setResult("result_failed", trackResult = TrackResult("cancel", "no data"))
            return
        }
        if (data.getInt("result_code") != Activity.RESULT_OK) {
            GLog.w(TAG, "onSelectionFinished: cancel select items.")
            setResult("result_cancel", trackResult = TrackResult("cancel", "cancel"))
            return
        }
        val activity = getHostActivity()
        if (activity == null) {
            setResult(
                "result_error_no_data",
                trackResult = TrackResult("failed_param_no_context", "onSelectionFinished, activity = null")
            )
            return
        }
        var targetCustomAlbumName: String? = null
        // Type 0 names an existing album by path string, and type 2 carries a real name plus the
        // name the user typed. Any other type leaves the target fields unchanged.
        if (data.getInt("result_type") == 0) {
            targetPath = Path.fromString(data.getString("result_data"))
            // If the path does not resolve to a MediaAlbum, item is null and targetAlbumName
            // becomes null.
            val item = targetPath?.`object` as? MediaAlbum
            targetAlbumName = if (item?.isSelfAlbum == true) {
                item.dirName
            } else {
                null
            }
        } else if (data.getInt("result_type") == 2) {
            targetPath = null
            targetAlbumName = data.getString("result_real_album_name")
            targetCustomAlbumName = data.getString("result_custom_album_name")
        }
        AppScope.launch(Dispatchers.CPU) {
            // A failure, including the cancel listener's call with false, ends the operation with
            // result_failed and skips the copy.
            val finishListener = object : FinishListener {
                override fun onFinished(success: Boolean, errCode: Int, errMsg: String?) {
                    if (success) {
                        copyTo(activity, targetCustomAlbumName)
                    } else {
                        GLog.w(
                            TAG,
                            "downloadOrigAndCopyTo, download fail , errCode is $errCode, errMsg is $errMsg"
                        )
                        setResult("result_failed", null, null, true)
                    }
                }
            }
            // Runs the download-origin step for the copy-to scene over all selected paths; when
            // build() returns null, nothing is executed.
            FileProcessTaskBuilder(
                activity, pathList,
                finishListener,
                FileProcessScene.DOWNLOAD_ORIGIN_SCENE_COPY_TO
            )
                .addTaskType(1)
                .setCancelListener {
                    finishListener.onFinished(false)
                }
                .build()?.apply {
                    execute()
                    // If a lifecycle is held, the task is bound to it for automatic cancellation
                    // on destroy.
                    this@CopyToOperation.refLifecycle?.get()?.let { lifecycle ->
                        BaseFileProcessTask.autoCancelWhenOnDestroy(this, lifecycle)
                    }
                }
        }
    }

    /**
     * Switches to the UI dispatcher before touching the dialog, because the caller is a
     * processing-task callback.
     */
    private fun copyTo(activity: Activity, targetCustomAlbumName: String?) {
        AppScope.launch(Dispatchers.UI) {
            showLoadingDialog(activity, R.string.base_copy_to, false)
            // Copies the paths to the target path and album name that onSelectionFinished
            // recorded; listener events that are not ApiCopyDM.Event are ignored.
            ApiCopyDM.copy(
                pathList,
                targetPath,
                targetAlbumName,
            )
                .addListener {
                    if (it is ApiCopyDM.Event) {
                        AppScope.launch(Dispatchers.UI) {
                            // Rename comes before dismissLoading and runs whatever the result code
                            // is.
                            renameTask(targetCustomAlbumName)
                            dismissLoading(activity, it.result, it.hasVideo)
                        }
                    }
                }
                .enqueue(AppScope)
        }
    }

    /**
     * Example: real name "A" and custom name "A (2)" launch a rename on the IO dispatcher, while
     * "A" and "A" do nothing, and so does a null custom name.
     */
    internal fun renameTask(customAlbumName: String?) {
        if (customAlbumName == null) {
            return
        }
        val realAlbumName = targetAlbumName
        // the album was created with its real name, give it the name the user typed
        if (realAlbumName != null && realAlbumName != customAlbumName) {
            AppScope.launch(Dispatchers.IO) {
                renameAlbum(this@CopyToOperation, customAlbumName)
            }
        }
    }

    /**
     * True only for a non-null set whose supportedOperations has that bit set: 0x400000001 gives
     * true, 0x1 gives false.
     */
    internal fun onlyImage(mediaSet: MediaSet?): Boolean {
        return mediaSet != null && (mediaSet.supportedOperations and 0x400000000L) != 0L
    }

    /**
     * Does nothing until showLoadingDialog has created the dialog.
     */
    internal fun handleProgressData(progress: Int) {
        progressDialog?.updateDialogProgress(progress)
    }

    /**
     * A visible dialog defers handleCopyResult to its finish listener, which runs after
     * dismissDialog(true) completes; otherwise the dialog is dismissed and the result handled at
     * once.
     */
    internal fun dismissLoading(context: Context, event: ResultEntry?, hasVideo: Boolean) {
        if (progressDialog?.isShowing == true) {
            // show the result only after the dialog is gone
            progressDialog?.finishListener = {
                handleCopyResult(context, event, hasVideo)
            }
            progressDialog?.dismissDialog(true)
        } else {
            progressDialog?.dismissDialog()
            handleCopyResult(context, event, hasVideo)
        }
    }

    private fun getHostActivity(): FragmentActivity? {
        return fragmentRef?.get()?.activity
    }

    /**
     * The helper is created once, so the title and cancel listener from the first call stay for
     * later calls. isAutoHide true calls showDialog() with no argument, and false passes 300L.
     */
    internal fun showLoadingDialog(
        context: Context,
        titleId: Int,
        isAutoHide: Boolean
    ) {
        if (progressDialog == null) {
            progressDialog = LoadingProgressDialogHelper(context)
            progressDialog?.setTitle(titleId)
            progressDialog?.cancelListener = DialogInterface.OnCancelListener {
                cancel()
            }
        }
        if (isAutoHide) {
            progressDialog?.showDialog()
        } else {
            progressDialog?.showDialog(300L)
        }
    }

    /**
     * Picks a toast by resultCode. Code 0 shows success, using a plural on succeedCount when
     * hasVideo is true; 5 shows the already-exist plural for sameCount; 4 dismisses the dialog if
     * any item failed and shows the storage tip only for NO_SPACE; 2 shows the filter-failure tip;
     * 6 shows the success plural with succeedCount. Other codes and a null event show nothing, and
     * every path ends in setResult.
     */
    internal fun handleCopyResult(context: Context, event: ResultEntry?, hasVideo: Boolean) {
        val result = event
        if (result != null) {
            when (result.resultCode) {
                0 -> {
                    if (hasVideo) {
                        ToastUtil.showShortToast(
                            context.resources.getQuantityString(
                                R.plurals.base_photo_copy_success_video_cannot_copy,
                                result.succeedCount
                            )
                        )
                    } else {
                        ToastUtil.showShortToast(R.string.base_copy_success)
                    }
                }
                5 -> {
                    ToastUtil.showShortToast(context.resources.getQuantityString(R.plurals.base_item_already_exist, result.sameCount))
                }
                4 -> {
                    if (result.failedCount > 0) {
                        progressDialog?.dismissDialog()
                    }
                    val state = result.state
                    if (state == StorageLimitHelper.State.NO_SPACE) {
                        storageTipsHelper.show(
                            context,
                            result.storageLimitCnt,
                            result.storageLimitSize,
                            StorageLimitHelper.Scene.COPY_TO
                        )
                    }
                }
                2 -> {
                    ToastUtil.showShortToast(context.resources.getString(R.string.base_copy_image_filter_failed_tip))
                }
                6 -> {
                    ToastUtil.showShortToast(
                        context.resources.getQuantityString(
                            R.plurals.base_copy_success_item,
                            result.succeedCount,
                            result.succeedCount
                        )
                    )
                }
            }
        }
        // album_name holds one entry that may be null; create_new_album is true whenever
        // targetPath is null, as after result type 2.
        setResult(resultMap = HashMap<String, Any>().apply {
            put("album_name", arrayListOf(targetAlbumName))
            put("create_new_album", targetPath == null)
        })
    }
}
