/*
 * Writes an AiWatermarkBitmapExtInfo in little-endian order into a buffer sized by byteLength, in
 * the same order buildFromByteBuffer reads it.
 */
package com.oplus.gallery.framework.abilities.watermark.masterextend

import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * 把AiWatermarkBitmapExtInfo中的属性值按顺序赋值给ByteBuffer，字节对齐需保持一致
 * @return ByteBuffer
 */
fun AiWatermarkBitmapExtInfo.toByteBuffer(): ByteBuffer {
    val byteBuffer = ByteBuffer.allocate(byteLength())
    byteBuffer.order(ByteOrder.LITTLE_ENDIAN) // 设置小端模式
    // elementNum
    byteBuffer.putInt(elementNum)
    // Requires elementInfos to be non-null whenever elementNum is positive. Each element's own
    // buffer is copied whole through array().
    if (elementNum > 0) {
        elementInfos!!.forEach { elementInfo ->
            byteBuffer.put(elementInfo.toByteBuffer().array())
        }
    }
    // overlayDisplayRectF
    byteBuffer.putFloat(overlayDisplayRectF.left)
    byteBuffer.putFloat(overlayDisplayRectF.top)
    byteBuffer.putFloat(overlayDisplayRectF.right)
    byteBuffer.putFloat(overlayDisplayRectF.bottom)
    // overlayBitmap
    if (overlayBitmap == null) {
        // A null payload is written as length 0, so the reader skips it.
        byteBuffer.putInt(0)
    } else {
        byteBuffer.putInt(overlayBitmapLength)
        // Byte order has no effect on raw bytes, and array() returns the wrapped array, so the
        // payload is copied as is.
        byteBuffer.put(ByteBuffer.wrap(overlayBitmap!!).order(ByteOrder.LITTLE_ENDIAN).array())
    }
    // overlayCaptureBitmap
    if (overlayCaptureBitmap == null) {
        byteBuffer.putInt(0)
    } else {
        byteBuffer.putInt(overlayCaptureBitmapLength)
        byteBuffer.put(ByteBuffer.wrap(overlayCaptureBitmap!!).order(ByteOrder.LITTLE_ENDIAN).array())
    }
    byteBuffer.put(aiWatermarkCompositeExtInfo.toByteBuffer().array())

    return byteBuffer
}
