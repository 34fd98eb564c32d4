/*
 * Routes a dialog cancel to cleanup on an owner object whose class is fixed by an integer type
 * code. onCancel casts owner to the class that type selects and calls that class's back, cancel or
 * dismiss steps. Whoever creates it must pair each code with an owner of the matching class, or
 * the cast throws when the dialog is cancelled.
 */
package com.oplus.aiunit.vision

import android.content.DialogInterface
import com.oplus.gallery.basebiz.permission.ExportPermissionManager
import com.oplus.gallery.basebiz.permission.IntegratePermissionManager
import com.oplus.gallery.basebiz.permission.authrioty.PrivacyStatementDialogFragment
import com.oplus.gallery.business_lib.fileprocessor.origdownload.OrigDownloadTask
import com.oplus.gallery.business_lib.helper.FirstNotificationHelper
import com.oplus.gallery.business_lib.menuoperation.item.CopyToOperation
import com.oplus.gallery.business_lib.menuoperation.item.CreateAlbumOperation
import com.oplus.gallery.business_lib.securityshare.SecurityShareHelper
import com.oplus.gallery.business_lib.util.draganddrop.DropProgressDialogController
import com.oplus.gallery.photoeditor.editingvvm.watermark.dialog.CustomInfoEditDialogHelper
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.UI
import feedback.FeedbackDialogHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Cancel listener shared by several dialogs; [type] selects how the cancel is handled for [owner]. */
class CancelDispatcher(val owner: Any, val type: Int) : DialogInterface.OnCancelListener {

    override fun onCancel(dialog: DialogInterface?) {
        when (type) {
            0 -> {
                val mgr = owner as ExportPermissionManager
                // onBack runs only while the manager still holds a dialog, and it receives that
                // dialog.
                mgr.dialog?.let { mgr.callback.onBack(it) }
            }
            1 -> (owner as IntegratePermissionManager).callback.onBack(null)
            2 -> (owner as PrivacyStatementDialogFragment).contentFragment.value.notifyDialogCancel()
            3 -> {
                val t = owner as OrigDownloadTask
                // The finish listener is told false on the UI dispatcher, while cancel() below
                // runs directly on the calling thread.
                AppScope.launch(Dispatchers.UI) {
                    t.finishListener?.onFinished(false)
                }
                t.cancel()
            }
            4 -> (owner as FirstNotificationHelper).releaseDestroyListener()
            5 -> {
                val op = owner as CopyToOperation
                // The progress dialog is dismissed before the copy operation is cancelled.
                op.progressDialog?.dismissDialog()
                op.operationCancel()
            }
            6 -> {
                val op = owner as CreateAlbumOperation
                op.loadingDialogHelper?.dismissDialog()
                op.fileOperation?.operationCancel()
            }
            7 -> {
                val h = owner as SecurityShareHelper
                // The share task is cancelled first, then the dialog reference is dropped.
                h.cancelTask()
                h.progressDialog = null
            }
            8 -> {
                val c = owner as DropProgressDialogController
                c.notifyCancel()
                c.progressDialog?.dismiss()
            }
            9 -> (owner as CustomInfoEditDialogHelper).confirmListener?.onCancelled()
            else -> {
                // Any type outside 0 to 9, negatives included, lands here and clears the holder's
                // dialog and listener.
                val d = owner as FeedbackDialogHolder
                d.dialog = null
                d.listener = null
                d.dialog = null
            }
        }
    }
}
