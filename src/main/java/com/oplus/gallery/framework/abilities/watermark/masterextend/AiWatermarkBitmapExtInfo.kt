/*
 * Holds the bitmap part of an AI watermark record, which is built only through Builder: element
 * records, an overlay display rectangle, two optional raw byte payloads and a composite record.
 * buildFromByteBuffer reads them in that order from the buffer's current position and hands
 * element and composite parsing to their own parsers. byteLength sums the same layout, so the
 * toByteBuffer extension can allocate an exact-size buffer.
 */
package com.oplus.gallery.framework.abilities.watermark.masterextend

import android.graphics.RectF
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class AiWatermarkBitmapExtInfo private constructor(builder: Builder) {
    /**
     * Entry count from the stream; elementInfos gets this many entries when the count is positive
     * and stays null otherwise.
     */
    val elementNum: Int

    val elementInfos: List<AiWatermarkElementExtInfo>?

    var overlayDisplayRectF: RectF

    val overlayBitmapLength: Int

    var overlayBitmap: ByteArray?

    var overlayCaptureBitmapLength: Int

    var overlayCaptureBitmap: ByteArray?

    val aiWatermarkCompositeExtInfo: AiWatermarkCompositeExtInfo

    init {
        this.elementNum = builder.elementNum
        this.elementInfos = builder.elementInfos
        this.overlayDisplayRectF = builder.overlayDisplayRectF
        this.overlayBitmapLength = builder.overlayBitmapLength
        this.overlayBitmap = builder.overlayBitmap
        this.overlayCaptureBitmapLength = builder.overlayCaptureBitmapLength
        this.overlayCaptureBitmap = builder.overlayCaptureBitmap
        this.aiWatermarkCompositeExtInfo = builder.aiWatermarkCompositeExtInfo
    }

    companion object {

        inline fun build(block: Builder.() -> Unit) = Builder().run {
            block()
            build()
        }

        fun buildFromByteBuffer(byteBuffer: ByteBuffer) = build {
            // Element Num
            elementNum = byteBuffer.int
            if (elementNum > 0) {
                elementInfos = mutableListOf()
                // Each element parser advances the shared buffer, so elements sit back to back and
                // the rectangle follows the last one.
                repeat(elementNum) {
                    elementInfos?.add(AiWatermarkElementExtInfo.buildFromByteBuffer(byteBuffer))
                }
            }
            // OverlayDisplayRectF
            overlayDisplayRectF = RectF(byteBuffer.float, byteBuffer.float, byteBuffer.float, byteBuffer.float)
            // OverlayBitmap
            overlayBitmapLength = byteBuffer.int
            // A zero or negative length leaves overlayBitmap null and reads no payload.
            if (overlayBitmapLength > 0) {
                // The length is checked before allocating, so a corrupt length such as 1,000,000
                // with 200 bytes left throws BufferUnderflowException instead of allocating the
                // array.
                if (overlayBitmapLength > byteBuffer.remaining()) throw BufferUnderflowException()
                val overlayBitmapByte = ByteArray(overlayBitmapLength)
                byteBuffer.get(overlayBitmapByte, 0, overlayBitmapLength)
                overlayBitmap = overlayBitmapByte
            }
            // OverlayCaptureBitmap
            overlayCaptureBitmapLength = byteBuffer.int
            if (overlayCaptureBitmapLength > 0) {
                if (overlayCaptureBitmapLength > byteBuffer.remaining()) throw BufferUnderflowException()
                val overlayCaptureBitmapByte = ByteArray(overlayCaptureBitmapLength)
                byteBuffer.get(overlayCaptureBitmapByte, 0, overlayCaptureBitmapLength)
                overlayCaptureBitmap = overlayCaptureBitmapByte
            }
            // The composite record comes last and takes a fixed 4 bytes.
            aiWatermarkCompositeExtInfo = AiWatermarkCompositeExtInfo.buildFromByteBuffer(byteBuffer)
        }
    }

    /**
     * 获取AiWatermarkBitmapExtInfo字节长度，字节对齐需保持一致
     * @return AiWatermarkBitmapExtInfo字节长度
     */
    fun byteLength(): Int {
        // Mirrors the write layout: count, element sizes, 16 rectangle bytes, two length prefixes
        // with their actual payload sizes, then the composite. With no elements, a 10-byte overlay
        // and no capture, this gives 4 + 16 + 4 + 10 + 4 + 0 + 4 = 42.
        return Int.SIZE_BYTES + if (elementInfos.isNullOrEmpty()) {
            Float.SIZE_BYTES * 4 + Int.SIZE_BYTES + (overlayBitmap?.size ?: 0) + Int.SIZE_BYTES + (overlayCaptureBitmap?.size ?: 0) + aiWatermarkCompositeExtInfo.byteLength()
        } else {
            elementInfos!!.sumOf { it.byteCount() } + Float.SIZE_BYTES * 4 + Int.SIZE_BYTES + (overlayBitmap?.size ?: 0) + Int.SIZE_BYTES + (overlayCaptureBitmap?.size ?: 0) + aiWatermarkCompositeExtInfo.byteLength()
        }
    }

    override fun toString() =
        "AiWatermarkBitmapExtInfo(" +
            "elementNum=$elementNum, " +
            "elementInfos=$elementInfos, " +
            "overlayDisplayRectF=$overlayDisplayRectF, " +
            "overlayBitmapLength=$overlayBitmapLength, " +
            "overlayBitmap=${overlayBitmap?.contentToString()}, " +
            "overlayCaptureBitmapLength=$overlayCaptureBitmapLength, " +
            "overlayCaptureBitmap=${overlayCaptureBitmap?.contentToString()}, " +
            "aiWatermarkCompositeExtInfo=$aiWatermarkCompositeExtInfo" +
            ")"

    /**
     * The defaults give an empty record: no elements, an empty rectangle, no payloads and a
     * composite with both values -1.
     */
    class Builder {
        var elementNum: Int = 0

        var elementInfos: MutableList<AiWatermarkElementExtInfo>? = null

        var overlayDisplayRectF: RectF = RectF()

        var overlayBitmapLength: Int = 0

        var overlayBitmap: ByteArray? = null

        var overlayCaptureBitmapLength: Int = 0

        var overlayCaptureBitmap: ByteArray? = null

        var aiWatermarkCompositeExtInfo: AiWatermarkCompositeExtInfo = AiWatermarkCompositeExtInfo()

        fun build(): AiWatermarkBitmapExtInfo {
            return AiWatermarkBitmapExtInfo(this)
        }
    }
}
