/*
 * Supplies a fixed log line, as a lambda, for a null rotate animator.
 */
package com.oplus.aiunit.vision

object RotateAnimatorNullMessage : (() -> String?) {
    override fun invoke() = "[rotateImage] animator is null"
}
