/*
 * Supplies the constant stop-seek log text on each invoke.
 */
package com.oplus.aiunit.vision

object StopSeekLog : () -> String {
    override fun invoke() = "[stopSeek]"
}
