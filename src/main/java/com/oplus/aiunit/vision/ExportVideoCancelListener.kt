/*
 * Reacts to the user cancelling the export loading dialog. It cancels the export operation,
 * records the cancel result and dismisses the dialog. It then runs ExportVideoRunner in the
 * application scope.
 */
package com.oplus.aiunit.vision

import android.content.DialogInterface
import com.oplus.gallery.business_lib.menuoperation.helper.LoadingProgressDialogHelper
import com.oplus.gallery.business_lib.menuoperation.item.ExportVideoOperation
import com.oplus.gallery.standard_lib.app.AppScope
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ExportVideoCancelListener(
    private val exportOperation: ExportVideoOperation,
    private val loadingDialog: LoadingProgressDialogHelper
) :
    DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        exportOperation.operationCancel()
        exportOperation.setExportResult("result_cancel")
        loadingDialog.dismissDialog()
        // The runner works on the IO dispatcher, off the main thread, in a coroutine named
        // deleteVideo.
        AppScope.launch(Dispatchers.IO + CoroutineName("deleteVideo")) {
            ExportVideoRunner(exportOperation).run()
        }
    }
}
