/*
 * Creates an album and fills it with media the user picks. onCheckAndPrepare reads the fragment
 * reference, an optional album name and a mime type from the parameter map. onRun either asks for
 * a name in an edit dialog or, when a name was passed in, goes straight to the selection panel.
 * When the panel returns its paths, the code moves or copies the files into a bucket under the
 * MYALBUMS directory on the CPU dispatcher, with a snack bar for moves or a loading dialog for
 * copies, and then maps the result code to a toast. When the name came from the dialog, it then
 * renames the album and pushes the display name to cloud sync.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.snackbar.COUISnackBar
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.helper.StorageTipsHelper
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.helper.BottomMenuHelper
import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.business_lib.menuoperation.helper.CreateAlbumHelper
import com.oplus.gallery.business_lib.menuoperation.helper.LoadingProgressDialogHelper
import com.oplus.gallery.business_lib.menuoperation.helper.RenameAlbumHelper
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.set.MediaAlbum
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.business_lib.selectionpage.SelectInputData
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.standard_lib.app.CPU
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.app.loggingExceptionHandler
import com.oplus.gallery.standard_lib.file.Dir
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils
import com.oplus.gallery.standard_lib.ui.panel.PanelDialog
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.lang.ref.WeakReference
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CreateAlbumOperation(
    isEditMode: Boolean,
    paramMap: Map<String, Any>,
    notifyAppEvent: ((eventName: String, paramMap: Map<String, Any>) -> Unit)?,
) : MenuOperation(isEditMode, paramMap, notifyAppEvent) {

    companion object {
        const val TAG = "CreateAlbumOperation"

        /**
         * Sent to the panel under "request_key" and also used as the fragment result listener key,
         * so the panel's result reaches onSelectionFinished.
         */
        const val KEY_CREATE_ALBUM_OPERATION = "createAlbumOperation.requestKey"

        // 操作过程中的提示方式
        private const val OP_TYPE_SNACK_BAR = 0
        /**
         * showSelectionPanel's result handler picks OP_TYPE_SNACK_BAR for moves and
         * OP_TYPE_LOADING_DIALOG for copies.
         */
        private const val OP_TYPE_LOADING_DIALOG = 1
    }

    /**
     * Assigned only in onCheckAndPrepare, and read later by runCreateAlbum and
     * onSelectionFinished, so a successful prepare must come first. If the fragment has been
     * collected, runCreateAlbum reports an error while onSelectionFinished just returns.
     */
    internal lateinit var currentFragmentRef: WeakReference<Fragment>

    /**
     * Comes either from the parameter map or from the edit dialog. onSelectionFinished needs it to
     * be non-null, and doOperation reads it again after the file work to decide whether to rename.
     */
    internal var targetAlbumName : String? = null
    /**
     * Set only by the edit dialog and handed on to RenameAlbumHelper.doRename.
     */
    private var oldAlbumName : String? = null
    /**
     * True when the name was supplied up front. It skips the rename step after the operation and
     * turns on the success toast for result code 0.
     */
    internal var isNameProvided = false

    /**
     * Replaced by the panel's selection. The track counts are computed from it, so they come from
     * an empty list until a selection arrives.
     */
    internal var selectedPaths = ArrayList<Path>()

    // 0：图片，1：视频，2：全部
    private var mediaType = 2

    /**
     * Kept only while the name dialog is open so that onReceiveEvent can refresh it. It is cleared
     * on a successful edit and on cancel.
     */
    private var createAlbumHelper: CreateAlbumHelper? = null
    /**
     * The move or copy most recently started; the cancel paths of both the snack bar and the
     * loading dialog call operationCancel on it.
     */
    internal var fileOperation : FileOperation? = null
    /**
     * Created on the first loading-dialog run and reused afterwards, so its title and cancel
     * listener stay as first set.
     */
    internal var loadingDialogHelper: LoadingProgressDialogHelper? = null

    internal val storageTipsHelper = StorageTipsHelper()

    // snackBar（伴随移动动画）
    private var snackBar: COUISnackBar? = null

    /**
     * Opens the selection panel with the media-type filter and multi-select on; the chosen paths
     * come back through the KEY_CREATE_ALBUM_OPERATION listener.
     */
    private fun showSelectionPanel(fragmentManager: FragmentManager) {
        val params = SelectInputData(
            selectType = mediaType,
            selectMulti = true,
            fromWhere = "from_create_alum"
        ).createBundle().apply {
            putString("request_key", KEY_CREATE_ALBUM_OPERATION)
        }
        val postCard = PostCard("router://main/selection_panel_dialog")
        // If start returns null, no listener is registered and onSelectionFinished is never
        // reached.
        val dialog = Starter.DialogFragmentStarter<PanelDialog>(fragmentManager, params, postCard).start()
        dialog?.setFragmentResultListenerSafety(KEY_CREATE_ALBUM_OPERATION) { _, result ->
            onSelectionFinished(result)
        }
    }

    /**
     * Fails with result_error_no_data when "fragment_ref" is missing or is not a WeakReference.
     * The other two parameters are optional.
     */
    override fun onCheckAndPrepare(): Boolean {
        (paramMap["fragment_ref"] as? WeakReference<Fragment>)?.let {
            this.currentFragmentRef = it
        } ?: run {
            GLog.e(TAG, "onCheckAndPrepare, fragmentRef = null")
            setResult(
                resultCode = "result_error_no_data",
                trackResult = TrackResult("failed_param_no_context"),
            )
            return false
        }

        // 可选参数，目标相册集合名称
        this.targetAlbumName = paramMap["target_album_name"] as? String

        val mimeType = paramMap["mime_type"] as? String
        mediaType = when (mimeType) {
            "image/*" -> 0
            "video/*" -> 1
            else -> 2
        }

        return true
    }

    override fun onRun() {
        runCreateAlbum()
    }

    override fun onReceiveEvent(event: Int) {
        // Only event 1 is handled, by refreshing the open name dialog; other events are ignored.
        when (event) {
            1 -> {
                createAlbumHelper?.updateDialogIfNeed()
            }
        }
    }

    /**
     * With a name supplied, the panel opens at once. Otherwise the edit dialog's editSuccess
     * stores the name and opens the panel. A collected fragment reports result_error_no_data,
     * while a fragment without an activity does nothing.
     */
    private fun runCreateAlbum() {
        currentFragmentRef.get()?.let { fragment ->
            fragment.activity?.let { activity ->
                if (targetAlbumName != null) {
                    isNameProvided = true
                    showSelectionPanel(activity.supportFragmentManager)
                } else {
                    val editDialogListener = object : CreateAlbumHelper.CreateAlbumEditDialogListener {
                        override fun editSuccess(folderName: String, oldAlbumName:String?) {
                            // An empty name only logs, leaving createAlbumHelper set and opening
                            // no panel.
                            if (TextUtils.isEmpty(folderName)) {
                                GLog.e(TAG,
                                    "editSuccess, text = null")
                                return
                            }
                            this@CreateAlbumOperation.targetAlbumName = folderName
                            this@CreateAlbumOperation.oldAlbumName = oldAlbumName
                            showSelectionPanel(activity.supportFragmentManager)
                            createAlbumHelper = null
                        }

                        override fun editCancel() {
                            createAlbumHelper = null
                        }
                    }
                    createAlbumHelper = CreateAlbumHelper(activity, editDialogListener)
                    createAlbumHelper!!.show()
                }
            }
        } ?: run {
            setResult(
                resultCode = "result_error_no_data",
                trackResult = TrackResult("failed_param_no_context"),
            )
        }
    }

    override fun getMenuTypeForTrack(): String {
        return "create_album"
    }

    override fun getCustomParamForTrack(): HashMap<String, String?> {
        val param = HashMap<String, String?>()
        param["target_album_set_name"] = targetAlbumName
        return param
    }

    /**
     * Counts are taken from selectedPaths, which is filled only once the panel returns.
     */
    override fun getImageAndVideoCountForTrack(): Pair<String?, String?> {
        return getImageAndVideoCount(selectedPaths)
    }

    /**
     * Intentionally empty; cancelling goes through the snack bar action, the snack bar dismissal
     * or the loading dialog's cancel listener instead.
     */
    override fun cancel() {
    }

    /**
     * Returns without any feedback when the fragment or activity is gone, when no target name is
     * set, or when the selection is missing or empty.
     */
    private fun onSelectionFinished(result: Bundle) {
        val activity = currentFragmentRef.get()?.activity ?: return
        val albumName = targetAlbumName ?: return
        // The selection panel hands the paths back as strings under "result_data_list".
        val selectList = result.getStringArray("result_data_list")?.mapTo(ArrayList()) { Path.fromString(it) }
        if (selectList.isNullOrEmpty()) {
            return
        }
        selectedPaths = selectList
        // The panel's copy choice sets "result_op_type" to 1; anything else moves.
        val isMove = result.getInt("result_op_type", 0) != 1
        val operation = if (isMove) AlbumMoveFileOperation(this) else AlbumCopyFileOperation(this)
        fileOperation = operation
        val targetPath = Dir.MYALBUMS.makeBucketPath(albumName)
        // A null result from addToAlbum becomes an empty ResultEntry. Progress goes to
        // handleProgressData, which only updates the loading dialog, so moves shown with the snack
        // bar get no progress updates.
        doOperation(
            activity,
            activity.window.decorView,
            R.string.base_move,
            { operation.addToAlbum(selectList, albumName, sourceModule = null) { progress -> handleProgressData(progress) } ?: ResultEntry() },
            { handleMoveResult(activity, it) },
            if (isMove) OP_TYPE_SNACK_BAR else OP_TYPE_LOADING_DIALOG
        )
    }

    /** Runs [fileOperation] as [doOperation] does; a null result counts as an empty one. */
    internal fun launchOperation(
        activity: FragmentActivity, view: View, titleId: Int, fileOperation: () -> ResultEntry?,
        handleResult: (ResultEntry) -> Unit, opType: Int
    ) = doOperation(activity, view, titleId, { fileOperation() ?: ResultEntry() }, handleResult, opType)

    /**
     * Shows the feedback UI on the UI dispatcher, runs the file work on CPU, then dismisses the
     * feedback and hands over the result back on UI. Exceptions go to loggingExceptionHandler.
     */
    private fun doOperation(
        activity: FragmentActivity,
        view: View,
        titleId: Int,
        fileOperation: () -> ResultEntry,
        handleResult: (ResultEntry) -> Unit,
        opType: Int
    ) {
        activity.lifecycleScope.launch(Dispatchers.UI + loggingExceptionHandler) {
            createLoadingAndShowDialog(activity, view, titleId, opType)
            val resultEntry = withContext(Dispatchers.CPU) {
                fileOperation()
            }
            GLog.d(TAG, "doOperation, resultEntry:$resultEntry")
            dismissAndHandleResult(resultEntry, handleResult, opType)
            // Read after the work finishes, and skipped when the name was supplied, so the rename
            // and cloud update only follow a name typed into the edit dialog.
            val albumName = targetAlbumName
            // 名称由编辑框输入时，新建后需要重命名相册并同步显示名称
            if (!isNameProvided && albumName != null) {
                val bucketPath = Dir.MYALBUMS.makeBucketPath(albumName)
                val bucketIds = FilePathUtils.getBucketIds(bucketPath)
                // Runs on the UI dispatcher with the creation time taken at this moment; the album
                // lookup and cloud update that follow run on IO.
                RenameAlbumHelper.doRename(bucketIds, bucketPath, oldAlbumName, Calendar.getInstance().timeInMillis)
                withContext(Dispatchers.IO) {
                    // Only the first bucket id is used to find the album that is reloaded and
                    // synced.
                    if (bucketIds.isNotEmpty()) {
                        val album = Path.fromString(
                            "${SourceConstants.Local.PATH_ALBUM_ANY_ALL}/${bucketIds[0]}"
                        ).getObject() as? MediaAlbum
                        if (album != null) {
                            album.reload()
                            ApiDmManager.getCloudSyncDM().updateAlbumDisplayName(album)
                        } else {
                            GLog.e(TAG, "doOperation: cast exception ,updateToCloudMediaSet is null")
                        }
                    }
                }
            }
        }
    }

    /**
     * In the snack bar case, any previous bar is dismissed first so only one is tracked in
     * snackBar.
     */
    private fun createLoadingAndShowDialog(activity: Activity, view: View, titleId: Int, opType: Int) {
        when (opType) {
            OP_TYPE_SNACK_BAR -> {
                snackBar?.dismiss()
                val bar = COUISnackBar.make(
                    view,
                    ContextGetter.context.resources.getString(R.string.base_virtual_set_move),
                    1000000
                )
                val imageView = bar.findViewById<ImageView>(com.support.control.R.id.iv_snack_bar_icon)
                // The bar's cancel action stops the running file operation.
                bar.setOnAction(bar.context.resources.getString(R.string.common_cancel)) {
                    fileOperation?.operationCancel()
                }
                BottomMenuHelper.updateSnackBar(bar.context, imageView)
                bar.setOnStatusChangeListener(object : COUISnackBar.OnStatusChangeListener {
                    // Any dismissal of the bar also calls operationCancel and stops the icon
                    // animation.
                    override fun onDismissed(snackBar: COUISnackBar?) {
                        this@CreateAlbumOperation.snackBar?.dismiss()
                        BottomMenuHelper.removeMovingAnimation(imageView)
                        fileOperation?.operationCancel()
                    }

                    override fun onShown(snackBar: COUISnackBar?) {
                        BottomMenuHelper.startMovingAnimation(bar.context, imageView)
                    }
                })
                bar.show()
                snackBar = bar
            }

            OP_TYPE_LOADING_DIALOG -> {
                // The helper is built only once, so a later call with another titleId keeps the
                // first title.
                if (loadingDialogHelper == null) {
                    loadingDialogHelper = LoadingProgressDialogHelper(activity).apply {
                        setTitle(titleId)
                        cancelListener = DialogInterface.OnCancelListener {
                            fileOperation?.operationCancel()
                        }
                    }
                }
                loadingDialogHelper?.showDialog(300L)
            }
        }
    }

    /**
     * The result is handed on only after the feedback UI for the same opType has been dismissed.
     */
    private fun dismissAndHandleResult(
        resultEntry: ResultEntry?,
        handleResult: (ResultEntry) -> Unit,
        opType: Int
    ) {
        when (opType) {
            OP_TYPE_SNACK_BAR -> {
                snackBar?.dismiss()
                snackBar?.setOnStatusChangeListener(null)
                if (resultEntry != null) {
                    handleResult(resultEntry)
                }
            }

            OP_TYPE_LOADING_DIALOG -> {
                // While the dialog is showing, handleResult is placed in finishListener before
                // dismissDialog(true), so the helper decides when it runs. Otherwise the dialog is
                // dismissed and the result is handled at once.
                if (loadingDialogHelper?.isShowing == true) {
                    loadingDialogHelper?.finishListener = {
                        if (resultEntry != null) {
                            handleResult(resultEntry)
                        }
                    }
                    loadingDialogHelper?.dismissDialog(true)
                } else {
                    loadingDialogHelper?.dismissDialog()
                    if (resultEntry != null) {
                        handleResult(resultEntry)
                    }
                }
            }
        }
    }

    /**
     * Maps the result code to user feedback. Code 0 shows a toast only when the name was supplied,
     * code 6 only logs, and codes not listed do nothing.
     */
    internal fun handleMoveResult(context: Context, resultEntry: ResultEntry) {
        when (resultEntry.resultCode) {
            0 -> if (isNameProvided) {
                ToastUtil.showShortToast(R.string.base_move_to_success)
            }

            1 -> ToastUtil.showShortToast(R.string.base_move)

            2 -> {
                // filterCount serves as both the plural quantity and the format argument; for
                // example, 3 selects the plural form for three and prints 3.
                val filterCount = resultEntry.filterCount
                ToastUtil.showShortToast(
                    context.resources.getQuantityString(
                        R.plurals.base_move_image_filter_failed_tip,
                        filterCount,
                        filterCount
                    )
                )
            }

            3 -> ToastUtil.showShortToast(R.string.base_move_to_fail)

            // Code 4 shows the storage tip using the entry's storage type and state.
            4 -> StorageTipsHelper.show(context, resultEntry.storageType, resultEntry.state)

            6 -> GLog.d(TAG, 3, "[handleMoveResult] user cancel move")
        }
    }

    /**
     * Has an effect only if the loading dialog helper already exists; otherwise the progress is
     * dropped.
     */
    internal fun handleProgressData(progress: Int) {
        loadingDialogHelper?.updateDialogProgress(progress)
    }

    /**
     * Called by the copy and move subclasses through their notifyCloudSync overrides.
     */
    internal fun notifyCloudSync() {
        ApiDmManager.getCloudSyncDM().triggerCloudSync("sync_incr", "sync_type_create_album")
    }
}
