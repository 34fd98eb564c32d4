/*
 * Runs on cloud-delete confirmation, calling the dialog delegate's dismiss listener first and then
 * the optional confirmed callback.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.helper.CloudDeleteDialogDelegate

internal class CloudDeleteConfirmAction(
    private val dialogDelegate: CloudDeleteDialogDelegate,
    private val confirmedCallback: (() -> Unit)?
) : () -> Unit {

    override fun invoke() {
        // Either step is skipped when its listener is null; the dismiss listener is read when
        // invoke runs, not at construction.
        dialogDelegate.dismissListener?.let {
            it.invoke()
        }

        confirmedCallback?.let {
            it.invoke()
        }
    }

}
