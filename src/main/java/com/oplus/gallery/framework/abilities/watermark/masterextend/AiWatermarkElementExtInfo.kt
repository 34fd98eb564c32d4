/*
 * Packs one watermark element's ids, three text fields, a bitmap type, a bitmap path and a
 * visibility flag into a fixed-size binary record, and reads it back. Builder collects the values
 * and produces an immutable instance. toByteBuffer writes the fields in the same order that
 * buildFromByteBuffer reads them. Every string sits in a zero-padded slot of fixed length, so each
 * record has the same size and records can follow one another in a buffer. Reading back relies on
 * toValidString to drop that padding.
 */
package com.oplus.gallery.framework.abilities.watermark.masterextend

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.Charset

/**
 * Instances come only from Builder, so every property is fixed once build() runs.
 */
class AiWatermarkElementExtInfo private constructor(builder: Builder) {

    val elementId = builder.elementId

    val textSource = builder.textSource

    val content = builder.content

    val aiContent = builder.aiContent

    val logoResName = builder.logoResName

    val bitmapType = builder.bitmapType

    val bitmap = builder.bitmap

    val visible = builder.visible


    /**
     * Any field left unset keeps these defaults, so a bare build() gives empty strings, zero ids
     * and visible = true.
     */
    class Builder {
        var elementId: Int = 0
        var textSource: Short = 0
        var content: String = ""
        var aiContent: String = ""
        var logoResName: String = ""
        var bitmapType: Short = 0
        var bitmap: String = ""
        var visible: Boolean = true
        fun build() = AiWatermarkElementExtInfo(this)
    }


    override fun toString() = StringBuilder("AiWatermarkElementExtInfo(")
        .append("elementId=").append(elementId)
        .append(", textSource=").append(textSource)
        .append(", content='").append(content)
        .append("', aiContent='").append(aiContent)
        .append("', logoResName='").append(logoResName)
        .append("', bitmapType=").append(bitmapType)
        .append(", bitmap='").append(bitmap)
        .append(", visible=").append(visible)
        .append("')")
        .toString()

    /**
     * 数据结构：8项
     * elementId 文字水印的元素ID：int类型：4个字节
     * textSource 文字水印的类型：short：2个字节
     * content 文字水印的文字内容：UTF-8编码，定长CONTENT_MAX_LENGTH个字节
     * aiContent AI文字水印的文字内容：UTF-8编码，定长AI_CONTENT_MAX_LENGTH个字节
     * logoResName 布局水印的元素资源名称：UTF-8编码，定长BITMAP_NAME_MAX_LENGTH个字节
     * bitmapType 图片水印的类型：short：2个字节
     * bitmap 图片水印的图片path：UTF-8编码，定长BITMAP_NAME_MAX_LENGTH个字节
     * visible 当前元素是否显示：boolean：1个字节
     */
    fun byteCount() = 4 + 2 +
            CONTENT_MAX_LENGTH +
            AI_CONTENT_MAX_LENGTH +
            BITMAP_NAME_MAX_LENGTH + 2 +
            BITMAP_NAME_MAX_LENGTH +
            1

    companion object {
        /**
         * With these slot sizes byteCount() is 4 + 2 + 512 + 512 + 256 + 2 + 256 + 1 = 1545 bytes.
         */
        const val BITMAP_NAME_MAX_LENGTH = 256
        const val CONTENT_MAX_LENGTH = 512
        const val AI_CONTENT_MAX_LENGTH = 512

        inline fun build(block: Builder.() -> Unit) = Builder().apply(block).build()

        /**
         * Each relative get advances the buffer's position, so fields must be read in exactly the
         * written order. Multi-byte values use whatever byte order the caller set on the buffer.
         * Fewer than 1545 remaining bytes makes a read throw BufferUnderflowException.
         */
        fun buildFromByteBuffer(byteBuffer: ByteBuffer): AiWatermarkElementExtInfo {
            return build {
                elementId = byteBuffer.int
                textSource = byteBuffer.short
                content = ByteArray(CONTENT_MAX_LENGTH).let {
                    byteBuffer[it, 0, it.size]
                    it.toValidString()
                }
                aiContent = ByteArray(AI_CONTENT_MAX_LENGTH).let {
                    byteBuffer[it, 0, it.size]
                    it.toValidString()
                }
                logoResName = ByteArray(BITMAP_NAME_MAX_LENGTH).let {
                    byteBuffer[it, 0, it.size]
                    it.toValidString()
                }
                bitmapType = byteBuffer.short
                bitmap = ByteArray(BITMAP_NAME_MAX_LENGTH).let {
                    byteBuffer[it, 0, it.size]
                    it.toValidString()
                }
                // Only the byte 1 reads as true; any other value gives false.
                visible = byteBuffer.get() == 1.toByte()
            }
        }
    }
}

/**
 * Returns a little-endian buffer of byteCount() bytes, with each string copied into its own
 * zero-initialised slot so unused bytes stay zero.
 */
fun AiWatermarkElementExtInfo.toByteBuffer(): ByteBuffer {
    // 数据结构见 AiWatermarkElementExtInfo.byteCount()
    val buffer = ByteBuffer.allocate(
        byteCount()
    )
    buffer.order(ByteOrder.LITTLE_ENDIAN)
    buffer.putInt(elementId)
    buffer.putShort(textSource)
    // 512 matches CONTENT_MAX_LENGTH. Text whose UTF-8 form is longer than 512 bytes makes put
    // throw BufferOverflowException.
    val contentBuffer = ByteBuffer.allocate(512)
    val contentArr = content.toByteArray(Charset.forName("UTF-8"))
    contentBuffer.put(contentArr)
    buffer.put(contentBuffer.array())
    val aiContentBuffer = ByteBuffer.allocate(512)
    val aiContentArr = aiContent.toByteArray(Charset.forName("UTF-8"))
    aiContentBuffer.put(aiContentArr)
    buffer.put(aiContentBuffer.array())
    // 256 matches BITMAP_NAME_MAX_LENGTH, the slot size that buildFromByteBuffer reads back for
    // logoResName.
    val logoResNameByteBuffer = ByteBuffer.allocate(256)
    val logoResNameArr = logoResName.toByteArray(Charset.forName("UTF-8"))
    logoResNameByteBuffer.put(logoResNameArr)
    buffer.put(logoResNameByteBuffer.array())
    buffer.putShort(bitmapType)
    val bitmapBuffer = ByteBuffer.allocate(256)
    val bitmapArr = bitmap.toByteArray(Charset.forName("UTF-8"))
    bitmapBuffer.put(bitmapArr)
    buffer.put(bitmapBuffer.array())

    // boolean占用1个字节
    buffer.put((if (visible) 1 else 0).toByte())
    // After the last put the position equals the limit (1545). Callers should use array() or
    // rewind before reading.
    return buffer
}
