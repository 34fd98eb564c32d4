/*
 * Runs the given touch listener with the captured event as a coroutine body and ignores the scope
 * it receives.
 */
package com.oplus.aiunit.vision

import android.view.MotionEvent
import kotlinx.coroutines.CoroutineScope

class ListenerDispatchCoroutine(
    private val listener: (MotionEvent) -> Unit,
    private val event: MotionEvent,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        listener(event)
    }
}
