/*
 * Wraps one call to the group photo ability's extraFramePreHandle as a suspend function. The frame
 * list, index and callback are fixed at construction, and the work runs only when invoked; a null
 * result is passed through unchanged.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.groupphoto.GroupPhotoAbilityImpl
import com.oplus.gallery.framework.abilities.groupphoto.PreHandleCallback
import com.oplus.gallery.framework.abilities.groupphoto.PreHandleFaceInfo

class ExtraFramePreHandleTask(
    private val groupPhotoAbility: GroupPhotoAbilityImpl,
    private val extraFrameList: List<ByteArray>,
    private val index: Int,
    private val preHandleCallback: PreHandleCallback
) : suspend () -> PreHandleFaceInfo? {
    override suspend fun invoke(): PreHandleFaceInfo? {
        return groupPhotoAbility.extraFramePreHandle(extraFrameList, index, preHandleCallback)
    }
}
