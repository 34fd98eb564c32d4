/*
 * Picks the codec for a file by reading its magic number once and handing those same bytes to
 * whichever codec it builds.
 */
package com.oplus.gallery.foundation.codec.supertext

import com.oplus.gallery.foundation.security.CrcUtil

object SuperTextCodecFactory {
    @JvmStatic
    fun create(
        filePath: String,
        index: Int = -1,
        useOriginDataLength: Boolean = true
    ): ISuperTextImageCodec {
        val magicNumber = SuperTextImageUtils.getMagicNumber(filePath, index, useOriginDataLength)
        // Only a match with ENHANCE_MAGIC_NUMBER yields the enhance codec; every other result goes
        // to SuperTextImageCodec.
        return if (CrcUtil.byteEquals(magicNumber, SuperTextProperties.ENHANCE_MAGIC_NUMBER)) {
            EnhanceTextImageCodec(filePath, magicNumber)
        } else {
            SuperTextImageCodec(filePath, magicNumber)
        }
    }
}
