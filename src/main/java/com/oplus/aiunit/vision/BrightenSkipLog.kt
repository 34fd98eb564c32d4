/*
 * Supplies a fixed log line for skipping brighten uniformity when there is no window.
 */
package com.oplus.aiunit.vision

data object BrightenSkipLog : Function0<String> {
    override fun invoke(): String =
        "enableBrightenUniformity skip, since window is null."
}
