package com.oplus.aiunit.vision

object GainBitmapRecycledLogger : () -> String? {
    /** Returns the log message for a recycled gain bitmap cache.
     *
     * @return The gain bitmap cache log message.
     */
    override fun invoke(): String? {
        // This fixed message needs no state, so one shared object serves every call.
        return "[getGainBitmapCache], gainBitmapCache recycled"
    }
}
