/*
 * Supplies the constant log text for a session update whose gray image has been recycled.
 */
package com.oplus.aiunit.vision

object UpdateSessionRecycledLogMessage : () -> String? {
    override fun invoke(): String? {
        return "[updateSession] grayImage is recycled."
    }
}
