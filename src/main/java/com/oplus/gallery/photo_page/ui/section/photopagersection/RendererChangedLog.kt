/*
 * Builds a debug message when invoked, reporting that a slot's content renderer changed and naming
 * the old renderer being recycled.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

import android.graphics.drawable.Drawable
import android.view.View
import com.oplus.gallery.photopager.renderer.DrawableRenderer
import com.oplus.gallery.photopager.strategy.StateReply

internal class RendererChangedLog(
    private val reply: StateReply,
    private val oldRenderer: DrawableRenderer<View?, Drawable?>?
) : () -> String? {
    override fun invoke(): String {
        return buildString {
            append("[shouldPrepareContentRenderer] slot=")
            append(reply.photoSlot.slot)
            append(", renderer changed, recycle oldRenderer(")
            // The old renderer is appended through its string form, which prints null when there
            // is none.
            append(oldRenderer)
            append(')')
        }
    }
}
