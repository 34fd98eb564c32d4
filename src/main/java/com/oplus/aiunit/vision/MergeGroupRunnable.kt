package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.business_lib.menuoperation.item.MergeGroupOperation

/**
 * Sets the operation result: the default one for [action] 0, an unknown failure otherwise.
 */
class MergeGroupRunnable(
    private val operation: MergeGroupOperation,
    private val action: Int,
) : Runnable {
    override fun run() {
        // Only 0 counts as success; any other value, negatives included, reports the unknown
        // failure.
        when (action) {
            0 -> operation.setResult()
            else -> operation.setResult(
                resultCode = "result_failed_unknown",
                trackResult = MenuOperation.TrackResult("failed_unknown")
            )
        }
    }
}
