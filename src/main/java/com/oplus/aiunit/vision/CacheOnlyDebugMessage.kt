/*
 * Builds, only when invoked, a log line reporting whether the micro preview shot needs decoding.
 */
package com.oplus.aiunit.vision

class CacheOnlyDebugMessage(private val isNeedDecodeMicroPreviewShot: Boolean) : Function0<String> {
    override fun invoke(): String = "[shouldOnlyUseCacheToCollectPreviewShot] isNeedDecodeMicroPreviewShot=$isNeedDecodeMicroPreviewShot"
}
