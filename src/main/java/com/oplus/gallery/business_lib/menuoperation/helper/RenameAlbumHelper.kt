/*
 * Shows a single-line edit dialog for renaming an album, then stores the chosen name for each
 * bucket id in a database table and mirrors it into FolderNoteConfig. showRenameAlbumDialog builds
 * a helper that holds the parameters and the dialog. When the user saves, the dialog's confirm
 * listener reads those parameters and runs doRename on the IO dispatcher. doRename checks each
 * bucket with findItem and either updates its existing row or inserts a new one. The helper's
 * dialog field is cleared on save or cancel.
 */
package com.oplus.gallery.business_lib.menuoperation.helper

import android.app.Activity
import android.database.Cursor
import com.oplus.aiunit.vision.ArrayListSizeAppender
import com.oplus.aiunit.vision.ConsumedTimeLog
import com.oplus.aiunit.vision.DateOrRenameValuesConverter
import com.oplus.aiunit.vision.RenameFolderConverter
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.model.config.allowlist.FolderNoteConfig
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.ui.dialog.SingleEditDialog
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import com.oplus.gallery.standard_lib.util.io.IOUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Calendar
import kotlin.jvm.JvmStatic

public class RenameAlbumHelper private constructor() {
    /**
     * albumName prefills the edit field, while folderPath and bucketIds are only used when the new
     * name is written.
     */
    data class AlbumRenameParameters(
        val albumName: String,
        val folderPath: String,
        val bucketIds: List<Int>
    )

    private var dialog: SingleEditDialog? = null
    private var parameters: AlbumRenameParameters? = null

    /**
     * Forwards to the dialog only while it is open; after save or cancel the field is null, so
     * this does nothing.
     */
    public fun updateDialogIfNeed() {
        dialog?.updateIfNeed()
    }

    private class DialogConfirmListener(
        private val helper: RenameAlbumHelper,
        private val listener: EditDialogListener?
    ) : SingleEditDialog.ConfirmListener {
        /**
         * The null check makes a repeated cancel do nothing, so editCancel is reported at most
         * once per dialog; the field is cleared before dismiss is called.
         */
        override fun onCancelled() {
            val dialog = helper.dialog
            if (dialog != null) {
                listener?.editCancel()
                helper.dialog = null
                dialog.dismiss()
            }
        }

        /**
         * Both listener callbacks run inside the IO coroutine, not on the main thread; only the
         * failure toast is posted back to Main.
         */
        override fun onSaved(text: String?) {
            AppScope.launch(Dispatchers.IO) {
                // If parameters are missing, the list is empty, so doRename returns false and the
                // user gets a cancel plus the failure toast.
                val bucketIds = helper.parameters?.bucketIds ?: emptyList()
                val folderPath = helper.parameters?.folderPath ?: ""
                val success = doRename(bucketIds, folderPath, text, Calendar.getInstance().timeInMillis)
                if (success) {
                    listener?.editSuccess(text ?: "")
                } else {
                    listener?.editCancel()
                    AppScope.launch(Dispatchers.Main) {
                        ToastUtil.showShortToast(R.string.base_rename_fail)
                    }
                }
            }
            // The dialog is dismissed right after the launch, without waiting for the rename
            // result.
            val dialog = helper.dialog
            if (dialog != null) {
                helper.dialog = null
                dialog.dismiss()
            }
        }
    }

    companion object {
        const val TAG = "RenameAlbumHelper"

        @JvmStatic
        private fun insertAlbumCustomName(bucketId: Int, bucketCustomName: String?, folderPath: String, time: Long): Boolean {
            val result = ConsumedTimeLog.buildInsertReq(
                2,
                5
            ).setConvert(
                RenameFolderConverter(bucketId, folderPath, bucketCustomName, time)
            ).build().exec()
            return result != null
        }

        @JvmStatic
        private fun updateAlbumCustomName(bucketId: Int, bucketCustomName: String?, time: Long): Boolean {
            val result = ArrayListSizeAppender.newUpdateBuilder(
                2,
                5
            ).setConvert(
                DateOrRenameValuesConverter(bucketCustomName, time)
            ).setWhere("bucket_id = ?").setWhareArgs(arrayOf(bucketId.toString())).build().exec()
            // Success requires exactly one changed row; zero or several matched rows count as
            // failure.
            return result != null && result == 1
        }

        @JvmStatic
        private fun findItem(bucketId: Int): Boolean {
            var cursor: Cursor? = null
            try {
                val req = QueryReq.Builder<Cursor>().setDaoType(2).setTableType(5)
                    .setProjection(arrayOf("bucket_id"))
                    .setWhere("bucket_id = ?")
                    .setWhereArgs(arrayOf(bucketId.toString()))
                    .setConvert(CursorConvert()).build()
                cursor = req.exec()
                // A null cursor, or an IllegalStateException caught below, is treated as no
                // existing row, which sends doRename down the insert path.
                return if (cursor == null) {
                    false
                } else {
                    cursor.count > 0
                }
            } catch (e: IllegalStateException) {
                GLog.e(TAG, "findItem, query exception: ${e.message}")
            } finally {
                IOUtils.closeQuietly(cursor)
            }
            return false
        }

        @JvmStatic
        fun doRename(bucketIds: List<Int>, folderPath: String, newName: String?, time: Long = 0): Boolean {
            if (bucketIds.isEmpty()) return false
            var isSuccess = false
            // Every bucket is processed even after a failure, because nothing exits the loop
            // early.
            bucketIds.forEach { bucketId ->
                val hasData = findItem(bucketId)
                val dataSuccess = if (hasData) {
                    updateAlbumCustomName(bucketId, newName, time)
                } else {
                    insertAlbumCustomName(bucketId, newName, folderPath, time)
                }
                if (dataSuccess) {
                    FolderNoteConfig.getInstance().setCustomName(bucketId.toLong(), newName, folderPath, time)
                }
                isSuccess = dataSuccess || isSuccess
            }
            return isSuccess
        }

        @JvmStatic
        public fun showRenameAlbumDialog(
            activity: Activity,
            editorListener: EditDialogListener,
            param: AlbumRenameParameters,
        ): RenameAlbumHelper {
            // Each call makes a fresh helper, so its dialog and parameters are not shared with
            // earlier dialogs; callers use the returned instance for updateDialogIfNeed.
            val helper = RenameAlbumHelper()
            helper.parameters = param
            helper.dialog = SingleEditDialog.Builder()
                .setContext(activity)
                .setTitle(activity.getString(R.string.base_rename_album))
                .setHintText(activity.getString(R.string.base_edit_text_hint))
                .setContent(helper.parameters?.albumName)
                .setInputErrorToastResId(R.string.base_album_rename_invalid_string)
                .setListener(DialogConfirmListener(helper, editorListener))
                .create()
            helper.dialog?.show()
            return helper
        }
    }
}
