package com.oplus.aiunit.vision

/**
 * Supplies a fixed log message saying the photo tag margin is unchanged.
 */
object PhotoTagMarginMessage : () -> String {
    override fun invoke(): String {
        return "[updatePhotoTagMargin] tvPhotoTag marginStart is not changed"
    }
}
