/*
 * Supplies a fixed log line for skipping page hiding on the default display.
 */
package com.oplus.aiunit.vision

public object SkipHidePageLog : () -> String? {
    override public operator fun invoke(): String? {
        return "[shouldHidePageWhenMaskHided] skip, isHostOnDefaultDisplay=true"
    }
}
