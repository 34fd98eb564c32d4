package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation.TrackResult

/**
 * Posted on the main handler when a move to the safe box ends without moving anything: the operation
 * finishes as cancelled. [reason] 0: the safe box service could not be bound; 1: the safe box reported
 * the move cancelled (its result code 3).
 */
class SafeBoxCanceledTask(
    private val operation: MenuOperation,
    private val reason: Int
) : Runnable {
    override fun run() {
        val detail = if (reason == 0) "bind safe box failed" else "cancel"
        operation.setResult("result_cancel", null, TrackResult("cancel", detail))
    }
}
