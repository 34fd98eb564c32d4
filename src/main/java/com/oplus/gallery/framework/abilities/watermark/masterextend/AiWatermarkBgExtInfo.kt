/*
 * Holds a watermark background record made of a short type and two strings, and rebuilds it from a
 * fixed-size binary layout. buildFromByteBuffer reads a short, then a 16-byte color slot, then a
 * 128-byte path slot, starting at the buffer's current position and using the buffer's current
 * byte order. byteLength reports the same total, so the toByteBuffer extension can size its buffer
 * to match.
 */
package com.oplus.gallery.framework.abilities.watermark.masterextend

import java.nio.ByteBuffer

/**
 * 水印背景信息
 * @property backgroundType 背景类型
 * @property bgColor 背景颜色
 * @property backgroundPath 背景路径
 */
class AiWatermarkBgExtInfo(
    var backgroundType: Short = -1,
    var bgColor: String = "",
    var backgroundPath: String = ""
) {
    companion object {
        const val BG_COLOR_MAX_LENGTH = 16
        /**
         * With the 2-byte type, these fixed slots make every record 2 + 16 + 128 = 146 bytes.
         */
        const val BACKGROUND_PATH_MAX_LENGTH = 128

        /**
         * 通过ByteBuffer构造AiWatermarkBgExtInfo，字节对齐需保持一致
         * @param byteBuffer ByteBuffer
         * @return AiWatermarkBgExtInfo
         */
        fun buildFromByteBuffer(byteBuffer: ByteBuffer): AiWatermarkBgExtInfo {
            val backgroundInfo = AiWatermarkBgExtInfo()

            backgroundInfo.also { info ->
                // backgroundType
                info.backgroundType = byteBuffer.short
                // bgColor
                val bgColorStr = ByteArray(BG_COLOR_MAX_LENGTH)
                // Always consumes the whole slot, so the path starts at a fixed offset however
                // short the color is.
                byteBuffer.get(bgColorStr, 0, BG_COLOR_MAX_LENGTH)
                info.bgColor = bgColorStr.toValidString()
                // backgroundPath
                val backgroundPathStr = ByteArray(BACKGROUND_PATH_MAX_LENGTH)
                byteBuffer.get(backgroundPathStr, 0, BACKGROUND_PATH_MAX_LENGTH)
                info.backgroundPath = backgroundPathStr.toValidString()
            }
            return backgroundInfo
        }
    }

    /**
     * 获取AiWatermarkBgExtInfo字节长度，字节对齐需保持一致
     * @return AiWatermarkBgExtInfo字节长度
     */
    fun byteLength() =
        Short.SIZE_BYTES + BG_COLOR_MAX_LENGTH + BACKGROUND_PATH_MAX_LENGTH

    override fun toString() =
        "AiWatermarkBackgroundInfo(" +
            "backgroundType=$backgroundType, " +
            "bgColor='$bgColor', " +
            "backgroundPath='$backgroundPath'" +
            ")"
}
