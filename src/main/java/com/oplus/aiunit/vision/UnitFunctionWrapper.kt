/*
 * Wraps a no-argument block so that both invoking the wrapper and calling runBlock run the block.
 */
package com.oplus.aiunit.vision

class UnitFunctionWrapper(val block: () -> Unit) : (() -> Unit) {

    fun runBlock() {
        block()
    }

    override fun invoke() {
        runBlock()
    }
}
