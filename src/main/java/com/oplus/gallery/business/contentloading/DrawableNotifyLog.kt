/*
 * Builds a log message about notifying a loader record's drawable. It reports the drawable's hash
 * code, the drawable itself, the item's data id, the size type and the data version.
 */
package com.oplus.gallery.business.contentloading

import com.oplus.aiunit.vision.LogTextBuilderUtils

class DrawableNotifyLog(private val record: AsyncContentFactory.LoaderRecord) : () -> String? {
    /**
     * Return the log message
     */
    override fun invoke(): String {
        // When record.drawable is null, the safe call gives a null Int, and toString() turns that
        // into the text "null".
        return LogTextBuilderUtils.newBuilderWithTriple(
            "[notifyDrawable] notify to drawable=",
            record.drawable?.hashCode().toString(),
            ", drawable="
        ).append(record.drawable)
            .append(", dataId=").append(record.itemViewData.id).append(", sizeType=").append(record.sizeType)
            .append(", dataVersion=").append(record.dataVersion.toString()).toString()
    }
}
