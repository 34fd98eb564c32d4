package com.oplus.gallery.foundation.codec.supertext

/**
 * Factory fallback for any other magic number, including the empty array a failed read returns.
 */
class SuperTextImageCodec(
    filePath: String?,
    magicNumber: ByteArray
) : BaseSuperTextImageCodec(filePath, magicNumber) {

    override val tag: String
        get() = "SuperTextImageCodec"
    override val isEnhanceText: Boolean
        get() = false
    override val magicNumberFlag: ByteArray
        get() = SuperTextProperties.SUPER_MAGIC_NUMBER
}
