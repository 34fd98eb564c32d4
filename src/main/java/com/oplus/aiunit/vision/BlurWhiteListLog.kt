/*
 * Produces a log line reporting that the held label ids fall outside the blur white list.
 */
package com.oplus.aiunit.vision

class BlurWhiteListLog(private val labelIds : List<Int>) : () -> String? {
    override fun invoke(): String? {
        return "checkAiFlawDetectType, label id:$labelIds not in blur white list, skip"
    }

}
