package com.oplus.aiunit.vision

/**
 * Supplies the fixed log text used when the locked pictures list is empty.
 */
object LockedPicturesEmptyLog : () -> String {
    override fun invoke(): String = "[updateLockedPicturesTab] list is empty"
}
