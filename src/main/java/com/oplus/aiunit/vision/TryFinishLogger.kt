package com.oplus.aiunit.vision

object TryFinishLogger : () -> String? {
    /** Invokes the try finish logger.
     *
     * @return The message for the try finish logger.
     */
    override fun invoke(): String? {
        // The text never changes, so a single object is reused for each log call.
        return "[tryFinish] need finish when cshot page show on not default display"
    }
}
