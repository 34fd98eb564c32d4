/*
 * Reports a panel dismissal as a selection result. Dismissing the dialog builds a bundle and
 * passes it, with the stored completion callback, to the controller's handleSelectionResult.
 */
package com.oplus.aiunit.vision

import android.content.DialogInterface
import androidx.core.os.bundleOf
import com.oplus.gallery.business_lib.util.draganddrop.DropPanelDialogController
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.ui.panel.PanelDialog

class DropPanelDismissListener(
    controller: DropPanelDialogController,
    onCompleted: (Any?, Any?, Any?) -> Unit,
) : PanelDialog.OnDismissListener {

    private val controller: DropPanelDialogController = controller
    private val onCompleted: (Any?, Any?, Any?) -> Unit = onCompleted

    override fun onDismiss(dialogInterface: DialogInterface?) {
        GLog.d("DropPanelDialogController", "setOnDismissListener: callbackBundle is null")
        // result_code 0 is the only value this listener ever sends.
        val callbackBundle = bundleOf("result_code" to 0)

        controller.handleSelectionResult(callbackBundle, onCompleted)
    }
}
