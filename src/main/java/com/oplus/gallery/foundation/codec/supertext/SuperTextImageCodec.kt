/*
 * Base codec variant for plain super-text files: it reports its own tag, answers false to
 * isEnhanceText and gives SUPER_MAGIC_NUMBER as its flag.
 */
package com.oplus.gallery.foundation.codec.supertext

class SuperTextImageCodec(
    filePath: String?,
    magicNumber: ByteArray
) : BaseSuperTextImageCodec(filePath, magicNumber) {

    override fun getTag(): String =
        "SuperTextImageCodec"
    override fun isEnhanceText(): Boolean =
        false
    override fun getMagicNumberFlag(): ByteArray =
        SuperTextProperties.SUPER_MAGIC_NUMBER
}
