/*
 * Fixed log text used while waiting for the preview animation to end.
 */
package com.oplus.aiunit.vision

internal object PreviewAnimationWaitMessage : () -> String? {
    override fun invoke() = "[makeSurePreviewAnimationEnd] is waiting animation end"
}
