/*
 * A DialogDelegate with no dialog behind it: cancel does nothing, and the dismiss listener is only
 * stored for others to call.
 */
package com.oplus.gallery.business_lib.helper

import com.oplus.gallery.business_lib.helper.BottomMenuHelper.DialogDelegate

internal class CloudDeleteDialogDelegate: DialogDelegate {
    var dismissListener: (() -> Unit)? = null
    override fun cancel() {
    }

    override fun setOnDismissListener(listener: () -> Unit) {
        dismissListener = listener
    }
}
