/*
 * Serializes an AiWatermarkBgExtInfo in little-endian order into a buffer of exactly byteLength
 * bytes, in the order buildFromByteBuffer reads it.
 */
package com.oplus.gallery.framework.abilities.watermark.masterextend

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.Charset

/**
 * 把AiWatermarkBgExtInfo中的属性值按顺序赋值给ByteBuffer，字节对齐需保持一致
 * @return ByteBuffer
 */
fun AiWatermarkBgExtInfo.toByteBuffer() =
    ByteBuffer.allocate(byteLength()).apply {
        order(ByteOrder.LITTLE_ENDIAN) // 设置小端模式
        putShort(backgroundType)
        // Each string is UTF-8 encoded, cut to at most 16 bytes and put into a zero-filled 16-byte
        // slot. array() returns the whole slot, so "#FFFFFF" becomes 7 bytes followed by 9 zeros.
        put(ByteBuffer.allocate(AiWatermarkBgExtInfo.BG_COLOR_MAX_LENGTH).put(bgColor.toByteArray(Charset.forName("UTF-8"))
            .let { it.copyOf(minOf(it.size, AiWatermarkBgExtInfo.BG_COLOR_MAX_LENGTH)) }).array())
        put(ByteBuffer.allocate(AiWatermarkBgExtInfo.BACKGROUND_PATH_MAX_LENGTH).put(backgroundPath.toByteArray(Charset.forName("UTF-8"))
            .let { it.copyOf(minOf(it.size, AiWatermarkBgExtInfo.BACKGROUND_PATH_MAX_LENGTH)) }).array())
    }
