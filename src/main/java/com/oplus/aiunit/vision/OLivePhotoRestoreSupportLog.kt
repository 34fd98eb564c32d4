/*
 * Builds, on invoke, a log line reporting whether the restore-original extension was found.
 */
package com.oplus.aiunit.vision

class OLivePhotoRestoreSupportLog(
    private val hasSupportRestoreOriginalExt: Boolean
) : () -> String? {
    override fun invoke(): String? =
        StringBuilder("[decodeOlivePhoto] hasSupportRestoreOriginalExt = ")
            .append(hasSupportRestoreOriginalExt).toString()
}
