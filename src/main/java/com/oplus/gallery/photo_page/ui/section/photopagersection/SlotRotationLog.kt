/*
 * Builds a debug message describing a slot's rotation-reset decision: the slot index, the loading
 * stage, whether the slot is rotated, and whether the reset is needed now or delayed.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

import com.oplus.gallery.photopager.strategy.StateReply
import kotlin.jvm.internal.Ref

internal class SlotRotationLog(
    private val reply: StateReply,
    private val loadingStage: PhotoSlotLoadingProxy.LoadingStage,
    private val isSlotRotated: Boolean,
    private val shouldResetRotation: Ref.BooleanRef,
    private val shouldDelayResetRotation: Ref.BooleanRef
) : () -> String? {
    override fun invoke(): String {
        return buildString {
            append("[resetSlotRotationIfNeeded] slot=")
            append(reply.photoSlot.slot)
            append(", loadingStage=")
            append(loadingStage)
            append(", isSlotRotated=")
            append(isSlotRotated)
            append(", shouldResetRotation=")
            // Both flags are mutable refs read when the message is built, so the log shows their
            // values at that moment, not at construction.
            append(shouldResetRotation.element)
            append(", shouldDelayResetRotation=")
            append(shouldDelayResetRotation.element)
        }
    }
}
