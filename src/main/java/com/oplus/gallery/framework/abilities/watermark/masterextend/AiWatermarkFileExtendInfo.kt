/*
 * Serialises a whole watermark description into one little-endian byte layout and parses it back:
 * version, a 64-byte style id, a background block, a bitmap count, that many bitmap blocks, then
 * image and video display rectangles. The writer and the reader must visit the fields in the same
 * order. byteLength sizes the buffer ahead of time by adding up each part, including the nested
 * byteLength values. Three predicates sort the bitmaps by whether they carry an overlay capture.
 * toValidString strips the zero padding from every fixed text slot in this package.
 */
package com.oplus.gallery.framework.abilities.watermark.masterextend

import android.graphics.RectF
import java.nio.ByteBuffer
import java.util.Collections
import java.nio.ByteOrder
import java.nio.charset.Charset

/**
 * AI 水印 文件 数据收集类。
 *  @param version the version of Ai Watermark File
 *  @param styleId 当前使用的水印的id
 *  @param background 用于贴纸背景的模版
 *  @param bitmapNum 当前文件使用的bitmap个数
 *  @param bitmaps 当前正在使用的bitmap列表
 *  @param imageDisplayRect 图片在渲染后所处的位置
 *  @param videoDisplayRect 视频在渲染后所处的位置
 */
data class AiWatermarkFileExtendInfo(
    val version: Float, // 4
    val styleId: String = "", // 64
    val background: AiWatermarkBgExtInfo,
    var bitmapNum: Short, // 2
    val bitmaps: List<AiWatermarkBitmapExtInfo>?,
    var imageDisplayRect: RectF,    // 4 * Float
    var videoDisplayRect: RectF? = null    // 4 * Float
) {
    /**
     * Lets build() create an instance from Builder's mutable fields.
     */
    private constructor(builder: Builder) : this(
        builder.version,
        builder.styleId,
        builder.background,
        builder.bitmapNum,
        builder.bitmaps,
        builder.imageDisplayRect,
        builder.videoDisplayRect
    )

    companion object {
        // Must match the 64-byte slot hardcoded in toByteBuffer, or later offsets shift.
        const val STYLE_ID_MAX_LENGTH = 64 //UTF-8字节长度

        const val CHAR_MAX_VALUE = 0xFFFF// char 的数值上限

        inline fun build(block: Builder.() -> Unit) = Builder().apply(block).build()

        // Reads sequentially with the caller's byte order. A buffer from toByteBuffer needs
        // ByteOrder.LITTLE_ENDIAN set before parsing.
        fun buildFromByteBuffer(byteBuffer: ByteBuffer) = build {
            this.version = byteBuffer.float
            this.styleId = ByteArray(STYLE_ID_MAX_LENGTH).let {
                byteBuffer[it, 0, it.size]
                it.toValidString()
            }
            this.background = AiWatermarkBgExtInfo.buildFromByteBuffer(byteBuffer)
            this.bitmapNum = byteBuffer.short
            // A zero or negative count leaves bitmaps null and reads no bitmap blocks.
            if (this.bitmapNum > 0) {
                this.bitmaps = arrayListOf()
                for (i in 0..<bitmapNum) {
                    this.bitmaps?.add(AiWatermarkBitmapExtInfo.buildFromByteBuffer(byteBuffer))
                }
            }
            this.imageDisplayRect = RectF(
                byteBuffer.float,
                byteBuffer.float,
                byteBuffer.float,
                byteBuffer.float
            )
            // 旧数据可能不含视频区域，读取失败时为null
            this.videoDisplayRect = runCatching {
                // Only a BufferUnderflowException-style failure gives null. A zero-filled tail
                // reads back as RectF(0, 0, 0, 0), not null.
                RectF(
                    byteBuffer.float,
                    byteBuffer.float,
                    byteBuffer.float,
                    byteBuffer.float
                )
            }.getOrNull()
        }
    }

    /**
     * bitmaps stays null unless assigned; buildFromByteBuffer only creates the list when the count
     * is positive.
     */
    class Builder {
        var version: Float = 0f
        var styleId: String = ""
        var background: AiWatermarkBgExtInfo = AiWatermarkBgExtInfo()
        var bitmapNum: Short = 0
        var bitmaps: MutableList<AiWatermarkBitmapExtInfo>? = null
        var imageDisplayRect = RectF()
        var videoDisplayRect: RectF? = null
        fun build() = AiWatermarkFileExtendInfo(this)
    }

    /**
     * Always reserves 32 bytes for the two rectangles, even when videoDisplayRect is null.
     * Example: an empty styleId, no bitmaps and a background of B bytes give 4 + 64 + B + 2 + 16 +
     * 16 = 102 + B.
     */
    fun byteLength(): Int {
        var payload = 4
        payload += STYLE_ID_MAX_LENGTH
        payload += background.byteLength()
        payload += 2
        bitmaps?.takeIf { it.isNotEmpty() }?.forEach { payload += it.byteLength() }
        payload += 4 * 4
        payload += 4 * 4
        return payload
    }

    /**
     * Maps each bitmap to whether it has an overlayCaptureBitmap. For [overlay, none] the flags
     * are [true, false], so this returns true while the other two predicates return false.
     */
    fun isFrameAndOverlayWatermark(): Boolean {
        return (bitmaps?.let {
            mutableListOf<Boolean>().apply {
                it.forEach {
                    this.add(it.overlayCaptureBitmap != null)
                }
            }
        } ?: arrayListOf<Boolean>()).let {
            it.contains(true)
                    && Collections.frequency(it, true) != it.size
        }
    }

    /**
     * Null or empty bitmaps contain no true flag, so this returns true for them.
     */
    fun isOnlyFrameWatermark(): Boolean {
        return (bitmaps?.let {
            mutableListOf<Boolean>().apply {
                it.forEach {
                    this.add(it.overlayCaptureBitmap != null)
                }
            }
        } ?: arrayListOf<Boolean>()).let {
            !it.contains(true)
        }
    }

    /**
     * frequency 0 equals size 0 for null or empty bitmaps, so an empty list counts as both
     * only-overlay and only-frame.
     */
    fun isOnlyOverlay(): Boolean {
        return (bitmaps?.let {
            mutableListOf<Boolean>().apply {
                it.forEach {
                    this.add(it.overlayCaptureBitmap != null)
                }
            }
        } ?: arrayListOf<Boolean>()).let {
            Collections.frequency(it, true) == it.size
        }
    }

    override fun toString() = "AiWatermarkFileExtendInfo(version=" +
            "$version" +
            ", styleId='" +
            "$styleId" +
            "', background=" +
            "$background" +
            ", bitmapNum=" +
            "$bitmapNum" +
            ", bitmaps=" +
            "$bitmaps" +
            ", imageDisplayRect=" +
            "$imageDisplayRect" +
            ", videoDisplayRect=" +
            "$videoDisplayRect" +
            ")"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AiWatermarkFileExtendInfo) return false

        // Float.compareTo treats NaN as equal to NaN and 0.0f as different from -0.0f, which
        // matches Float.hashCode below.
        if (version.compareTo(other.version) != 0) return false
        if (styleId != other.styleId) return false
        if (background != other.background) return false
        if (bitmapNum != other.bitmapNum) return false
        if (bitmaps != other.bitmaps) return false
        if (imageDisplayRect != other.imageDisplayRect) return false
        if (videoDisplayRect != other.videoDisplayRect) return false

        return true
    }

    override fun hashCode(): Int {
        var result = version.hashCode()
        result = 31 * result + styleId.hashCode()
        result = 31 * result + background.hashCode()
        // The Short widens to Int here.
        result = 31 * result + bitmapNum
        result = 31 * result + (bitmaps?.hashCode()?:0)
        result = 31 * result + imageDisplayRect.hashCode()
        result = 31 * result + (videoDisplayRect?.hashCode()?:0)
        return result
    }
}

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
    // ByteBuffer.allocate zero-fills, so any part that is not written stays zero.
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
    // Writes every list element, but the reader takes exactly bitmapNum blocks. The two must agree
    // for the data to round-trip.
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
    // When videoDisplayRect is null, the last 16 bytes keep their zero fill.
    videoDisplayRect?.let {
        // 写入视频显示区域的位置信息
        byteBuffer.putFloat(it.left)
        byteBuffer.putFloat(it.top)
        byteBuffer.putFloat(it.right)
        byteBuffer.putFloat(it.bottom)
    }

    // The position is at the end after writing; use array() or rewind before reading.
    return byteBuffer
}

/**
 * 转换为有效的字符串（去掉无效字符）
 *
 * @return
 */
fun ByteArray.toValidString(): String {
    return String(
        this,
        Charset.forName("UTF-8")
    ).replace("\u0000", "").trim()
}
