/*
 * Log text used when the first path resolves to no media item.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel

internal object FlowFirstMediaItemNullMessage : () -> String? {
    override fun invoke(): String? = "[gifSynthesisStatusFlowData] first mediaItem is null"
}
