package com.oplus.gallery.foundation.codec.supertext

/**
 * Chosen by SuperTextCodecFactory only when the file's magic number equals ENHANCE_MAGIC_NUMBER.
 */
class EnhanceTextImageCodec(
    filePath: String?,
    magicNumber: ByteArray
) : BaseSuperTextImageCodec(filePath, magicNumber) {

    override val tag: String
        get() = "EnhanceTextImageCodec"
    override val isEnhanceText: Boolean
        get() = true
    override val magicNumberFlag: ByteArray
        get() = SuperTextProperties.ENHANCE_MAGIC_NUMBER
}
