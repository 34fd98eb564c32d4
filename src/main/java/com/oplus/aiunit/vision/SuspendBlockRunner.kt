/*
 * Wraps a plain block as a suspending function of a scope. The block runs synchronously, and the
 * scope is not used.
 */
package com.oplus.aiunit.vision

import kotlinx.coroutines.CoroutineScope

/**
 * 在协程中执行代码块
 *
 */
class SuspendBlockRunner(private val block: () -> Unit) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        block()
    }
}
