/*
 * Holds the text size and position of a composite watermark as two shorts and reads them in that
 * order from the buffer's current position. byteLength is always 4 bytes.
 */
package com.oplus.gallery.framework.abilities.watermark.masterextend

import java.nio.ByteBuffer

/**
 * 水印合成基本信息
 * @property textSize 合成水印文字大小
 * @property position 合成水印位置
 */
class AiWatermarkCompositeExtInfo(
    var textSize: Short = -1,
    var position: Short = -1
) {
    companion object {
        /**
         * 通过ByteBuffer构造AiWatermarkCompositeExtInfo，字节对齐需保持一致
         * @param byteBuffer ByteBuffer
         * @return AiWatermarkCompositeExtInfo
         */
        fun buildFromByteBuffer(byteBuffer: ByteBuffer): AiWatermarkCompositeExtInfo {
            val compositeInfo = AiWatermarkCompositeExtInfo()
            // A stored -1 is replaced on read: textSize becomes 1 and position becomes 3. So a
            // record written with the constructor defaults reads back as 1 and 3, not -1.
            compositeInfo.also { info ->
                // textSize，值为-1时取默认值1
                info.textSize = byteBuffer.short.takeIf { it != (-1).toShort() } ?: 1.toShort()
                // position，值为-1时取默认值3
                info.position = byteBuffer.short.takeIf { it != (-1).toShort() } ?: 3.toShort()
            }
            return compositeInfo
        }
    }

    /**
     * 获取AiWatermarkCompositeExtInfo字节长度，字节对齐需保持一致
     * @return AiWatermarkCompositeExtInfo字节长度
     */
    fun byteLength() = Short.SIZE_BYTES * 2

    override fun toString() =
        "AiWatermarkCompositeExtInfo(" +
            "textSize=$textSize, " +
            "position=$position" +
            ")"
}
