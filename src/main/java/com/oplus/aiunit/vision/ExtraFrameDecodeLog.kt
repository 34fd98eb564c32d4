/*
 * Supplies, when invoked, the log message announcing an extra-frame decode, ending with the frame
 * index and a period.
 */
package com.oplus.aiunit.vision

class ExtraFrameDecodeLog(private val frameIndex: Int) : Function0<String?> {

    override fun invoke(): String {
        return AiUnitUtils.appendIntAndChar(
            LogTextBuilderUtils.newLogBuilder("[extraFramePreHandle] start extraFrame decode, frameIndex="),
            frameIndex, '.'
        )
    }
}
