/*
 * Supplies a fixed log message saying the media item was null.
 */
package com.oplus.aiunit.vision


object ClosestGroupNullMediaMessage : Function0<String?> {
    override fun invoke(): String? = "[startClosestGroupPhotosPreHandleProcess] mediaItem is null!"
}
