/*
 * Runs the success callback with the captured selected paths on whatever thread invokes it; a null
 * callback makes it a no-op.
 */
package com.oplus.gallery.sharepage

import com.oplus.gallery.business_lib.model.data.base.Path

class SuccessCallbackAction(
    private val successCallback: ((Set<Path>) -> Unit)?, private val selectedItems: Set<Path>
) : () -> Unit {
    override fun invoke() {
        successCallback?.invoke(selectedItems)
    }
}
