package com.oplus.aiunit.vision

import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body that runs [block] between the optional [start] and [finish] callbacks.
 */
fun startBlockFinish(start: (() -> Unit)?, block: () -> Unit, finish: (() -> Unit)?): suspend CoroutineScope.() -> Unit = {
	start?.invoke()
	block()
	finish?.invoke()
}
