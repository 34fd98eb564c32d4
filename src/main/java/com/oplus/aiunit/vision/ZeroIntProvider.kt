/*
 * Function that returns 0 every time it is invoked.
 */
package com.oplus.aiunit.vision

object ZeroIntProvider : Function0<Int> {
    override fun invoke(): Int = 0
}
