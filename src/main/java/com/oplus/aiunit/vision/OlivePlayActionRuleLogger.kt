package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog

/**
 * Object responsible for logging actions related to PhotoMenuOlivePlayActionRule.
 *
 * Implements the invoke operator to allow the object to be called as a function.
 *
 * @see GLog.d
 */
object OlivePlayActionRuleLogger : () -> Unit {

    override fun invoke() {
        // Calling the object only writes a debug log. It does no download handling.
        logDownloadOriginalNoOp()
    }

    /**
     * Logs that the "Download Original" success action is a no-op (no operation).
     */
    fun logDownloadOriginalNoOp() {
        // The message is built inside the lambda given to GLog.d, under the rule's tag.
        GLog.d("PhotoMenuOlivePlayActionRule") {
            // Log that this is a no-op method that does nothing
            "<execute> onDownloadOriginalSuccessAction do nothing."
        }
    }

}
