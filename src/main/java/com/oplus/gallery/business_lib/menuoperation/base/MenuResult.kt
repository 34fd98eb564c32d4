package com.oplus.gallery.business_lib.menuoperation.base

import androidx.annotation.VisibleForTesting

import kotlinx.coroutines.Job

/**
 * MenuResult: define this class for considering the cancellation function,
 * so that we could invoke cancel() from this class
 *
 */
class MenuResult(
    @VisibleForTesting
    val menuOperation: MenuOperation,
    private val job: Job? = null
) {
    fun cancel() {
        // The operation is cancelled before its job; with no job, only the operation is cancelled.
        menuOperation.cancel()
        job?.cancel()
    }

    fun handleResult(addition: Map<String, Any>? = null) {
        menuOperation.handleResult(addition)
    }
}
