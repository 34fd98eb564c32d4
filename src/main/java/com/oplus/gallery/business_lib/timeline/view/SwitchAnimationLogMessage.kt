/*
 * Builds the start-switch-animation log line only when invoked, so focus 3 and type "x" give
 * "startSwitchAnimation focusIndex:3 type:x".
 */
package com.oplus.gallery.business_lib.timeline.view

internal class SwitchAnimationLogMessage(private val focusIndex: Int, private val targetPresentationType: String) : () -> String? {
    override fun invoke(): String = StringBuilder("startSwitchAnimation focusIndex:").append(focusIndex).append(" type:").append(targetPresentationType).toString()
}
