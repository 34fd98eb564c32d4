/*
 * Passes the shared counter's value, as read at call time, to the callback if one is given.
 */
package com.oplus.aiunit.vision

import kotlin.jvm.internal.Ref

suspend fun ProgressReportCoroutine(onProgress: ((Int) -> Unit)?, progressStep: Ref.IntRef) {
    onProgress?.invoke(progressStep.element)
}
