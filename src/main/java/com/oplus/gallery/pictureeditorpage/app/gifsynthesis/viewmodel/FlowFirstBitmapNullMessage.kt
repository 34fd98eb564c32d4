/*
 * Log text used when the first path's disk-cached bitmap is missing.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel

internal object FlowFirstBitmapNullMessage : () -> String? {
    override fun invoke(): String? = "[gifSynthesisStatusFlowData] first bitmap is null"
}
