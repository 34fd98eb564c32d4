/*
 * Base codec variant for enhance-text files: it reports its own tag, answers true to isEnhanceText
 * and gives ENHANCE_MAGIC_NUMBER as its flag.
 */
package com.oplus.gallery.foundation.codec.supertext

class EnhanceTextImageCodec(
    filePath: String?,
    magicNumber: ByteArray
) : BaseSuperTextImageCodec(filePath, magicNumber) {

    override fun getTag(): String =
        "EnhanceTextImageCodec"
    override fun isEnhanceText(): Boolean =
        true
    override fun getMagicNumberFlag(): ByteArray =
        SuperTextProperties.ENHANCE_MAGIC_NUMBER
}
