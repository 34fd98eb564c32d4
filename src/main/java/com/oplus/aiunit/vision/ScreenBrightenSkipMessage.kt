/*
 * Builds the fixed log text for skipping brightness uniformity when the window is null.
 */
package com.oplus.aiunit.vision

object ScreenBrightenSkipMessage : () -> String {
    override operator fun invoke() = "[notifyScreenBrightenUniformity] skip, since window is null."
}
