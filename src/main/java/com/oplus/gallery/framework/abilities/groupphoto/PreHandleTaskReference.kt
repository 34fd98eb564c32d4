/*
 * Captures the arguments for owner.preHandleTask so the call can be stored and later run as a
 * suspend function, forwarding them unchanged.
 */
package com.oplus.gallery.framework.abilities.groupphoto

import android.graphics.Bitmap

class PreHandleTaskReference(
    private val task: suspend () -> Bitmap?,
    private val preHandleCallback: PreHandleCallback,
    private val owner: GroupPhotoAbilityImpl,
    private val imageTag: Int,
    private val rotation: Int
) {
    suspend operator fun invoke() =
        owner.preHandleTask(
            task,
            preHandleCallback,
            imageTag,
            rotation
        )
}
