/*
 * Returns a fixed log text saying the photo tag lacks margin layout params.
 */
package com.oplus.aiunit.vision

internal object PhotoTagMarginLogMessage : () -> String? {
    override fun invoke(): String = "[updatePhotoTagMargin] tvPhotoTag layoutParams is not MarginLayoutParams"
}
