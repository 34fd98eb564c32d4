/*
 * Holds the bitmap, rotation and callback for a suspending main-frame pre-handle on the group
 * photo ability. When invoked, it runs that pre-handle with them and returns its face info, or
 * null.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.framework.abilities.groupphoto.GroupPhotoAbilityImpl
import com.oplus.gallery.framework.abilities.groupphoto.PreHandleCallback
import com.oplus.gallery.framework.abilities.groupphoto.PreHandleFaceInfo

internal class PreHandleTaskReference(
    private val impl: GroupPhotoAbilityImpl,
    private val mainBitmap: Bitmap,
    private val rotation: Int,
    private val preHandleCallback: PreHandleCallback
) {
    suspend operator fun invoke(): PreHandleFaceInfo? {
        return impl.mainFramePreHandle(mainBitmap, rotation, preHandleCallback)
    }
}
