/*
 * Runs optional start, then block, then optional finish, in order. If block throws, finish is
 * skipped.
 */
package com.oplus.aiunit.vision

suspend fun runWithCallbacks(start: (() -> Unit)?, block: () -> Unit, finish: (() -> Unit)?) {
    start?.invoke()
    block()
    finish?.invoke()
}
