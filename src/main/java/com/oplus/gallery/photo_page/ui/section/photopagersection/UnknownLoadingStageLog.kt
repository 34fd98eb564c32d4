/*
 * Builds a debug message when invoked, flagging a loading stage that the rotation-reset logic has
 * no handling for.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

internal class UnknownLoadingStageLog(
    private val loadingStage: PhotoSlotLoadingProxy.LoadingStage
) : () -> String? {
    override fun invoke(): String {
        return buildString {
            append("[resetSlotRotationIfNeeded] unknown loadingStage=")
            append(loadingStage)
            append(", forget handling it?")
        }
    }
}
