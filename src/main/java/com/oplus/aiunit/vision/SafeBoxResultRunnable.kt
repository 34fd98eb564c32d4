/*
 * Records why a move-to-safe-box operation failed, as a result code plus a tracking reason chosen
 * by kind.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.business_lib.menuoperation.item.MoveToSafeBoxOperation

/**
 * Sets the failure result of a [MoveToSafeBoxOperation], picked by [kind].
 */
class SafeBoxResultRunnable(
    private val operation: MoveToSafeBoxOperation,
    private val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            // Kind 0 reports a null safe box service as an unsatisfied external dependency.
            0 -> {
                operation.setResult(
                    "result_error_get_service_null",
                    trackResult = MenuOperation.TrackResult("failed_external_dependencies_unsatisfied", "safeBoxService = null"),
                )
            }
            else -> {
                // Every other kind, not only 1, reports a failed page jump with no extra detail.
                operation.setResult("result_failed", trackResult = MenuOperation.TrackResult("failed_jump_page"))
            }
        }
    }
}
