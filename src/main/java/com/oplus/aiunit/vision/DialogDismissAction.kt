/*
 * Runs the dialog delegate's dismiss listener and then the optional cancel callback, skipping
 * either one that is null.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.helper.CloudDeleteDialogDelegate

internal class DialogDismissAction(private val dialogDelegate: CloudDeleteDialogDelegate,
    private val cancelCallback: (()->Unit)?) : ()->Unit {
    override fun invoke() {
        dialogDelegate.dismissListener?.invoke()
        cancelCallback?.invoke()
    }
}
