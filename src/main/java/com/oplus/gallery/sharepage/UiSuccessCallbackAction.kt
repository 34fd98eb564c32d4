/*
 * Makes the same call as SuccessCallbackAction; DownloadFinishListener posts it through
 * runOnUiThread, and a null callback does nothing.
 */
package com.oplus.gallery.sharepage

import com.oplus.gallery.business_lib.model.data.base.Path

class UiSuccessCallbackAction(
    private val successCallback: ((Set<Path>) -> Unit)?, private val selectedItems: Set<Path>
) : () -> Unit {
    override fun invoke() {
        successCallback?.invoke(selectedItems)
    }
}
