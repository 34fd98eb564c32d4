package com.oplus.aiunit.vision

/**
 * Log for skipping alternative thumbnail: no need to prevent black flashing.
 */
object ThumbnailSkipLog : Function0<String> {
    /**
     * Message supplier; the text is built each time it is invoked.
     */
    override fun invoke(): String = "[setAlternativeThumbnailToSlotIfNeed] no need to prevent black flashing, skip."
}
