/*
 * Gives the pasteResolutionFace duration as the clock at invoke time minus startTime, in
 * milliseconds.
 */
package com.oplus.gallery.framework.abilities.groupphoto

private class PasteResolutionCostMessage(private val startTime: Long) : () -> String {
    override fun invoke(): String {
        return "<pasteResolutionFace> costTime=${System.currentTimeMillis() - startTime}"
    }
}
