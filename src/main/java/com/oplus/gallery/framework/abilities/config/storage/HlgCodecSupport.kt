/*
 * Reports whether a codec for the HLG media type is available, as detected by MediaCodecDetector.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.foundation.codec.CodecMediaType
import com.oplus.gallery.foundation.codec.MediaCodecDetector

object HlgCodecSupport : () -> Boolean {
    override fun invoke(): Boolean = MediaCodecDetector.isSupportCodecForMediaType(CodecMediaType.HLG)
}
