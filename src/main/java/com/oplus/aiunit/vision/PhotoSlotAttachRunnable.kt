/*
 * Defers attaching loaded content to a renderer by chaining frame callbacks through the
 * Choreographer. Each step posts a copy of itself with the next kind, wrapped in
 * FrameCallbackDispatcher. Starting at kind 0 posts two callbacks in sequence before the attach;
 * starting at 1 posts one. Any other kind attaches at once.
 */
package com.oplus.aiunit.vision

import android.graphics.drawable.Drawable
import android.view.Choreographer
import android.view.View
import com.oplus.gallery.photo_page.ui.section.photopagersection.PhotoSlotLoadingProxy
import com.oplus.gallery.photopager.renderer.DrawableRenderer
import com.oplus.gallery.photopager.strategy.StateReply

class PhotoSlotAttachRunnable(
    private val proxy: PhotoSlotLoadingProxy,
    private val block: PhotoSlotLoadingProxy.ConfirmBlock,
    private val reply: StateReply,
    private val renderer: DrawableRenderer<View, Drawable>,
    private val drawable: Drawable?,
    private val kind: Int,
) : Runnable {
    override fun run() {
        // Kinds 0 and 1 each wait one more frame; the attach runs on the last step.
        when (kind) {
            0 -> {
                // All constructor values are carried unchanged into the next step, and only the
                // kind advances.
                val next = PhotoSlotAttachRunnable(proxy, block, reply, renderer, drawable, 1)
                // Choreographer.getInstance is per thread and throws on a thread without a Looper.
                Choreographer.getInstance().postFrameCallback(FrameCallbackDispatcher(next, 2))
            }
            1 -> {
                val next = PhotoSlotAttachRunnable(proxy, block, reply, renderer, drawable, 2)
                Choreographer.getInstance().postFrameCallback(FrameCallbackDispatcher(next, 2))
            }
            else -> proxy.performAttachContentToRenderer(block, reply, renderer, drawable)
        }
    }
}
