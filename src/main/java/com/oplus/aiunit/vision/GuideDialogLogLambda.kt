/*
 * Builds a lazy debug message reporting whether the guide dialog should be shown.
 */
package com.oplus.aiunit.vision

private class GuideDialogLogLambda(private val isShouldShow: Boolean) : () -> String? {
    override fun invoke(): String? {
        return "[showGuideDialogIfNeed] isShouldShow=$isShouldShow"
    }
}
