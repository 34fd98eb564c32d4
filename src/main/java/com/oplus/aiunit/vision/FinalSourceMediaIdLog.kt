/*
 * Supplies a deferred log line naming the current source media id for the final-generated notice.
 */
package com.oplus.aiunit.vision

class FinalSourceMediaIdLog(private val mediaId: Long) : () -> String? {
    override fun invoke(): String? {
        return StringBuilder("<notifyFinalGenerated> current srcMediaId=").append(mediaId).toString()
    }
}
