/*
 * Supplies a fixed log message saying bitmap caching is skipped.
 */
package com.oplus.aiunit.vision

object BitmapCacheSetupLogMessage :
    () -> String {

    override fun invoke(): String {
        return "[setupBitmapOperationCache] groupPhotoAbility is null. wont cache anything!"
    }
}
