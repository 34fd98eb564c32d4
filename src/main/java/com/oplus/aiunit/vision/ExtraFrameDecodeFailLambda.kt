/*
 * Builds its message only when invoked: IntMessageBuilder joins a fixed prefix, frameIndex and a
 * fixed suffix, so index 3 appears between them.
 */
package com.oplus.aiunit.vision

class ExtraFrameDecodeFailLambda(
    private val frameIndex: Int,
) : Function0<String> {
    override fun invoke(): String {
        return IntMessageBuilder.appendIntAndBuild(
            StringBuilderFactory.create("[extraFramePreHandle] extraFrame decode failed!, frameIndex="),
            this.frameIndex,
            ". faceCluster will fail!"
        )
    }
}
