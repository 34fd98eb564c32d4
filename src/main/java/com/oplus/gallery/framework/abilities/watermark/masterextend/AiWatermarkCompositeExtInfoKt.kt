/*
 * Writes textSize and then position as little-endian shorts into a 4-byte buffer, without the -1
 * substitution done on read.
 */
package com.oplus.gallery.framework.abilities.watermark.masterextend

import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * 把AiWatermarkCompositeExtInfo中的属性值按顺序赋值给ByteBuffer，字节对齐需保持一致
 * @return ByteBuffer
 */
fun AiWatermarkCompositeExtInfo.toByteBuffer() =
    ByteBuffer.allocate(byteLength()).apply {
        order(ByteOrder.LITTLE_ENDIAN) // 设置小端模式
        putShort(textSize)
        putShort(position)
    }
