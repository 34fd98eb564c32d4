/*
 * Shared boolean callback that ignores its end flag and does nothing.
 */
package com.oplus.aiunit.vision

val NoOpBooleanCallback = object : (Boolean) -> Unit {
    override fun invoke(isEnd: Boolean) = Unit
}
