/*
 * Builds the startAnimator log line with the flag's value when invoked.
 */
package com.oplus.aiunit.vision

internal class AnimatorStartLog(
    private val isQuickAnimDurationShot: Boolean
) : Function0<String?> {
    override fun invoke(): String? = "[startAnimator] isQuickAnimDurationShot: $isQuickAnimDurationShot"
}
