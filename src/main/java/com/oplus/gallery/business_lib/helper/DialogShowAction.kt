/*
 * Shows the delete confirmation: with no delegate, the helper builds the confirm dialog from the
 * title, hint and message; with a delegate, that step is skipped and the delegate goes straight to
 * the show callback.
 */
package com.oplus.gallery.business_lib.helper

import com.oplus.gallery.business_lib.helper.BottomMenuHelper.DialogDelegate

internal class DialogShowAction(
    private val delegate: DialogDelegate?,
    private val helper: BottomMenuHelper,
    private val title: String,
    private val hint: String,
    private val confirmMsg: String?,
    private val clickCallback: (Int) -> Unit,
    private val showCallback: ((DialogDelegate) -> Unit)?
) : () -> Unit {
    override fun invoke() {
        if (delegate == null) {
            helper.showDeleteConfirmDialog(title, hint, confirmMsg, clickCallback, showCallback)
        } else {
            showCallback?.invoke(delegate)
        }
    }
}
