/*
 * Runnable that maps the processor's recorded down position to an item position, logs it and, on a
 * hit, fires the item long-click callback and sets longPressHandled. Mode 0 logs with the select
 * message, and any other mode takes the same path but logs with the drag message. A missing
 * position resolver counts as no hit and yields -1.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.ui.fragment.SimpleSlidingSelectProcessor
import com.oplus.gallery.foundation.util.debug.GLog

class SlidingSelectCallbackRunnable(private val processor: SimpleSlidingSelectProcessor, private val mode: Int) : Runnable {
    override fun run() {
        // Mode 0 is the only value with its own branch; every other mode falls through to the drag
        // branch below.
        if (mode == 0) {
            val positionResolver = processor.positionResolver
            val posOnTap = if (positionResolver != null) {
                // The resolver's result is narrowed with toInt, and -1 marks no item in both
                // branches.
                positionResolver.invoke(processor.downX, processor.downY, false).toInt()
            } else {
                -1
            }
            GLog.d("SimpleSlidingSelectProcessor") { SimpleSlidingSelectProcessor.LongPressSelectMessage(posOnTap).invoke() }
            // For example, with a null resolver posOnTap is -1, so the callback is not fired and
            // longPressHandled keeps its previous value.
            if (posOnTap != -1) {
                val itemLongClickCallback = processor.itemLongClickCallback
                if (itemLongClickCallback != null) {
                    itemLongClickCallback.invoke(posOnTap)
                }
                // Set even when no long-click callback is registered, so the flag records that an
                // item was hit, not that anyone was notified.
                processor.longPressHandled = true
            }
            return
        }
        // Drag branch: it resolves the position and checks for a hit exactly as above, and differs
        // only in the log message.
        val positionResolver2 = processor.positionResolver
        val posOnTap2 = if (positionResolver2 != null) {
            positionResolver2.invoke(processor.downX, processor.downY, false).toInt()
        } else {
            -1
        }
        GLog.d("SimpleSlidingSelectProcessor") { SimpleSlidingSelectProcessor.LongPressDragMessage(posOnTap2).invoke() }
        if (posOnTap2 != -1) {
            val itemLongClickCallback2 = processor.itemLongClickCallback
            if (itemLongClickCallback2 != null) {
                itemLongClickCallback2.invoke(posOnTap2)
            }
            processor.longPressHandled = true
        }
    }
}
