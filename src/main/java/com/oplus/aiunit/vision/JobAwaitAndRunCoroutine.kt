/*
 * Suspends until the job completes, then runs the given block.
 */
package com.oplus.aiunit.vision

import kotlinx.coroutines.Job

internal suspend fun Job.jobAwaitAndRunCoroutine(block: () -> Unit) {
    this.join()
    block()
}
