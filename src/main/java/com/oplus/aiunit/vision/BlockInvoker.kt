/*
 * Adapts a no-argument block to a boolean callback, running the block whatever value arrives.
 */
package com.oplus.aiunit.vision

class BlockInvoker(
    private val block: () -> Unit,
) : Function1<Boolean, Any?> {
    override fun invoke(p1: Boolean): Unit = block()
}
