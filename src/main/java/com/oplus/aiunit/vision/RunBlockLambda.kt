/*
 * Wraps a block so that each call of this lambda runs it once.
 */
package com.oplus.aiunit.vision

internal class RunBlockLambda(private val block: () -> Unit) :
    () -> Unit {
    override fun invoke() {
        block()
    }
}
