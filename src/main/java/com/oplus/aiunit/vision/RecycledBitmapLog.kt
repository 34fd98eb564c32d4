package com.oplus.aiunit.vision

/**
 * Log message when source bitmap is recycled during transition.
 */
object RecycledBitmapLog : () -> String? {
    override fun invoke(): String? {
        // Holds no bitmap reference, so logging cannot keep the bitmap alive.
        return "[createExitTransitionBitmap] srcBitmap is recycled! check what happened!"
    }
}
