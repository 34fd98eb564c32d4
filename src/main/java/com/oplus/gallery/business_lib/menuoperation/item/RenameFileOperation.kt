/*
 * Renames one local media file through a text-entry dialog. onCheckAndPrepare reads the context
 * and current path from paramMap and fails if either one or the floating-window flag is missing.
 * onRun then looks up the media item and shows a SingleEditDialog on the UI dispatcher. When the
 * user saves, the name is checked against the old title and against an existing target file, and
 * then renameFileAndProcessResult moves the work to the IO dispatcher. The operation passes itself
 * to RenameFileMoveCoroutine.renameFile, and processResult turns storage state and the renamed
 * count into a result on the UI thread. editDialog is shared by the listener, onReceiveEvent and
 * cancel, and is set to null after each dismissal.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import com.oplus.aiunit.vision.RenameFileMoveCoroutine
import android.content.Context
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.fileoperation.BackupEntry
import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.foundation.ui.dialog.SingleEditDialog
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.getUI
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RenameFileOperation(
    isNewItem: Boolean,
    paramMap: Map<String, Any?>,
    resultCallback: ((String?, Map<String, Any?>?) -> Unit)?,
) : MenuOperation(isNewItem, paramMap, resultCallback) {
    /**
     * Assigned only in onCheckAndPrepare, like currentPath, so onRun needs that check to have
     * returned true first.
     */
    internal lateinit var context: Context
    private lateinit var currentPath: Path
    /**
     * Assigned in onRun, so getImageAndVideoCountForTrack throws if it is read before onRun has
     * found the item.
     */
    private lateinit var mediaItem: MediaItem

    /**
     * Non-null only while a dialog exists, so every dismiss path resets it to null.
     */
    private var editDialog: SingleEditDialog? = null

    override fun onCheckAndPrepare(): Boolean {
        context = paramMap["context"] as? Context
            ?: run {
                GLog.w("MenuOperation", "onCheckAndPrepare context is null")
                return false
            }
        currentPath = paramMap["current_path"] as? Path
            ?: run {
                GLog.w("MenuOperation", "onCheckAndPrepare currentPath is null")
                return false
            }
        // Only its presence as a Boolean is required; its value is not stored, and a missing or
        // non-Boolean entry fails preparation.
        paramMap["is_floating_window_mode"] as? Boolean
            ?: run {
                GLog.w("MenuOperation", "onCheckAndPrepare isFloatingWindowMode is null")
                return false
            }
        return true
    }

    override fun onReceiveEvent(type: Int) {
        // Event type 1 asks an open dialog to refresh itself; every other type is ignored, and
        // nothing happens when no dialog is showing.
        if (type == 1) {
            editDialog?.updateIfNeed()
        }
    }

    override fun onRun() {
        // When the path has no local media item, the error result is set and no dialog is shown.
        mediaItem = LocalMediaDataHelper.getLocalMediaItem(currentPath)
            ?: run {
                GLog.w("MenuOperation", "onRun, mediaItem is null, currentPath:$currentPath")
                setResult(
                    "result_error_no_data",
                    trackResult = TrackResult(
                        "failed_param_no_data",
                        "onRun, mediaItem = null"
                    )
                )
                return
            }
        // The dialog is built inside a coroutine launched on the UI dispatcher, so onRun returns
        // before the dialog appears.
        AppScope.launch(Dispatchers.getUI()) {
            // The current title prefills the field and is also the value that an unchanged name is
            // compared against.
            val title = FilePathUtils.getTitle(mediaItem.filePath)
            editDialog = SingleEditDialog.Builder()
                .setContext(context)
                .setContent(title)
                .setTitle(context.getString(R.string.base_rename_photo))
                .setHintText(context.getString(R.string.base_rename_edit_text_hint))
                .setInputErrorToastResId(R.string.base_rename_invalid_string)
                .setIsUseOriginListener(false)
                .setListener(object : SingleEditDialog.ConfirmListener {
                    override fun onSaved(name: String?) {
                        // A null name gives result_invalid but leaves the dialog open.
                        if (name == null) {
                            GLog.w("MenuOperation", "onSaved, target name is null")
                            setResult("result_invalid")
                            return
                        }
                        // An unchanged name closes the dialog and gives result_invalid without
                        // touching the file.
                        if (title == name) {
                            editDialog?.dismiss()
                            editDialog = null
                            setResult("result_invalid")
                            return
                        }
                        // The target path comes from the backup entry; if a file already exists
                        // there, a toast is shown and result_failed is set, while the dialog stays
                        // open for another name.
                        val backupEntry = BackupEntry.loadBackupEntryForRename(mediaItem, name)
                        if (File(backupEntry.mTargetFilePath).exists()) {
                            GLog.w("MenuOperation", "onSaved, file is exists")
                            ToastUtil.showShortToast(
                                R.string.base_rename_failed_file_already_exist
                            )
                            setResult("result_failed")
                            return
                        }
                        // The rename runs asynchronously, so the dialog is dismissed before its
                        // result arrives.
                        renameFileAndProcessResult(backupEntry)
                        editDialog?.dismiss()
                        editDialog = null
                    }

                    override fun onCancelled() {
                        setResult("result_cancel", trackResult = TrackResult("cancel"))
                        editDialog?.dismiss()
                        editDialog = null
                    }
                })
                .create()
            editDialog?.show()
        }
    }

    /**
     * Renames the file in the background and reports the result on the UI thread.
     */
    private fun renameFileAndProcessResult(entry: BackupEntry) {
        // An exception thrown by renameFile is logged and reported as result_failed on the UI
        // dispatcher; otherwise the outcome comes through processResult.
        AppScope.launch(Dispatchers.IO) {
            runCatching {
                // MoveFileHelper renames the file (move type 2) and reports the target storage's
                // type and state; processResult gets them with the count of renamed files.
                RenameFileMoveCoroutine.renameFile(entry, this@RenameFileOperation)
            }.onFailure {
                GLog.e("MenuOperation", "renameFileAndProcessResult", it)
                withContext(Dispatchers.getUI()) { setResult("result_failed") }
            }
        }
    }

    internal suspend fun processResult(
        state: StorageLimitHelper.State,
        storageType: OplusEnvironment.StorageType,
        resultCode: Int
    ) {
        // Like the failure path above, the result is always set on the UI dispatcher; for example,
        // state OK with resultCode 0 still ends in result_failed.
        withContext(Dispatchers.getUI()) {
            // Success needs both OK storage and the file renamed (resultCode is the count of
            // renamed files). A rename on storage that is not OK still reports result_failed.
            if ((state == StorageLimitHelper.State.OK) && (resultCode > 0)) {
                setResult("result_success")
            } else {
                GLog.w(
                    "MenuOperation",
                    "processResult, state:$state, storageType:$storageType, resultCode:$resultCode"
                )
                setResult("result_failed")
            }
        }
    }

    override fun getMenuTypeForTrack(): String = "rename_file"

    override fun getCustomParamForTrack(): Map<String, String>? = null

    /**
     * Counts only the single renamed item, which depends on mediaItem having been set in onRun.
     */
    override fun getImageAndVideoCountForTrack(): Pair<String, String> =
        getImageAndVideoCount(arrayListOf(mediaItem.getPath()))

    override fun cancel() {
        // Unlike onCancelled, cancel only closes the dialog and sets no result.
        editDialog?.run {
            this.dismiss()
            editDialog = null
        }
    }
}
