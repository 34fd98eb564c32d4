/*
 * Supplies, only when invoked, a log message carrying the given bean's current id.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized

internal class SingleReplyLogMessage(private val bean: WatermarkPersonalizedEditUiBean) :
    () -> String? {
    override fun invoke(): String? =
        "personalizedEditUiBeanReq onSingleReply ${bean.id}"
}
