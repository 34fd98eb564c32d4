package com.oplus.gallery.framework.abilities.watermark.masterextend

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.Charset

const val FLOAT_SIZE = 4
const val INT_SIZE = 4
const val SHORT_SIZE = 2
const val BOOL_SIZE = 1

/**
 * AiWatermarkFileExtendInfo 转换为ByteBuffer
 *
 * @return
 */
fun AiWatermarkFileExtendInfo.toByteBuffer(): ByteBuffer {
    // Sized by byteLength(), so every put below must fit it or a BufferOverflowException is
    // thrown. A style id over 64 UTF-8 bytes also overflows its fixed slot. Multi-byte values are
    // little-endian.
    val byteBuffer = ByteBuffer.allocate(
        this@toByteBuffer.byteLength()
    ).order(ByteOrder.LITTLE_ENDIAN)

    // 写入版本号
    byteBuffer.putFloat(this@toByteBuffer.version)
    // 写入样式id，固定占64字节
    byteBuffer.put(
        ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN).also { styleBuffer ->
            styleBuffer.put(
                this@toByteBuffer.styleId.toByteArray(Charset.forName("UTF-8"))
            )
        }.array()
    )

    // 写入background信息
    byteBuffer.put(
        this@toByteBuffer.background.toByteBuffer().array()
    )

    // 写入具体的子元素数量
    byteBuffer.putShort(this@toByteBuffer.bitmapNum)
    // Bitmaps are written only for a positive count; a null list writes nothing after the count.
    if (this@toByteBuffer.bitmapNum > 0) {
        this@toByteBuffer.bitmaps?.forEach {
            byteBuffer.put(it.toByteBuffer().array())
        }
    }

    // 写入图片显示区域的位置信息
    byteBuffer.putFloat(this@toByteBuffer.imageDisplayRect.left)
    byteBuffer.putFloat(this@toByteBuffer.imageDisplayRect.top)
    byteBuffer.putFloat(this@toByteBuffer.imageDisplayRect.right)
    byteBuffer.putFloat(this@toByteBuffer.imageDisplayRect.bottom)
    // The video rect adds 16 bytes only when present.
    videoDisplayRect?.let {
        // 写入视频显示区域的位置信息
        byteBuffer.putFloat(it.left)
        byteBuffer.putFloat(it.top)
        byteBuffer.putFloat(it.right)
        byteBuffer.putFloat(it.bottom)
    }

    return byteBuffer
}

/**
 * 转换为有效的字符串（去掉无效字符）
 *
 * @return
 */
fun ByteArray.toValidString(): String {
    // Strips the NUL padding of fixed-width fields such as the 64-byte style id, then trims
    // whitespace.
    return String(
        this,
        Charset.forName("UTF-8")
    ).replace("\u0000", "").trim()
}
