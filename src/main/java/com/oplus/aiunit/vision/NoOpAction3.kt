/*
 * Empty callback whose invoke has no effect.
 */
package com.oplus.aiunit.vision

object NoOpAction3 : () -> Unit {
    override fun invoke(): Unit {
    }
}
