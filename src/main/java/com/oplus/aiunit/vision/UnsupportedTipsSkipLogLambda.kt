/*
 * Supplies a fixed log message for skipping tips outside an HDR scene.
 */
package com.oplus.aiunit.vision

object UnsupportedTipsSkipLogLambda : () -> String? {
    override fun invoke(): String? = "[tryShowUnSupportTips] not hdr scene, no need to show"
}
