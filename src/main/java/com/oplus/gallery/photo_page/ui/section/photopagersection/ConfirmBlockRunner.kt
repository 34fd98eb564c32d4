/*
 * Wraps one loading stage of a photo slot as a callable. Observers are first told the stage was
 * exited, then the caller's block runs with a confirm callback, and a successful result carries
 * that callback so the stage is closed later by invoking it.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photopager.strategy.StateReply

private class ConfirmBlockRunner(
    private val reply: StateReply?,
    private val proxy: PhotoSlotLoadingProxy,
    private val stage: PhotoSlotLoadingProxy.LoadingStage,
    private val block: (confirm: PhotoSlotLoadingProxy.ConfirmBlock) -> Unit
) : () -> Result<Any?> {

    override fun invoke(): Result<Any?> {
        val slotViewData = (reply?.let { proxy.getOrCreateSlotViewData(it) })

        // Not run here. On success it is returned in the result for the caller to invoke, which
        // logs the finish and notifies onStageEntered; on failure the notification is sent
        // directly instead.
        val confirmBlock = PhotoSlotLoadingProxy.ConfirmBlock {
            GLog.d(proxy.tag) {
                "[$stage] ┗━━ finish: slot=${reply?.photoSlot?.slot}, canceled=${reply?.isCancelled}, viewData=${reply?.photoSlot?.viewData} ━━┛"
            }
            slotViewData?.loadingStageObservers?.toList()?.forEach { it.onStageEntered(slotViewData, stage) }
        }

        // toList iterates a snapshot, so observers added or removed during notification do not
        // disturb this loop.
        slotViewData?.loadingStageObservers?.toList()?.forEach { it.onStageExited(slotViewData, stage) }

        GLog.d(proxy.tag) {
            "[$stage] ┏━━ start:  slot=${reply?.photoSlot?.slot}, canceled=${reply?.isCancelled}, viewData=${reply?.photoSlot?.viewData} ━━┓"
        }

        val result = runCatching { block(confirmBlock) }.map { confirmBlock }.onFailure {
            reply?.fail("reply.failure.fault")
            GLog.e(proxy.tag, it) { "[$stage] ┗━━ failed: slot=${reply?.photoSlot?.slot}, canceled=${reply?.isCancelled}, viewData=${reply?.photoSlot?.viewData} ━━┛" }
            slotViewData?.loadingStageObservers?.toList()?.forEach { it.onStageEntered(slotViewData, stage) }
        }

        return result
    }
}
