/*
 * Serializes one watermark element's fields into a fixed-size little-endian byte block. Each
 * string goes into a zero-padded UTF-8 slot of fixed width, so every field sits at the same offset
 * whatever the text length. byteCount() gives the block size, and toByteBuffer() fills a buffer of
 * exactly that size.
 */
package com.oplus.ocs.ipu.watermark.masterwatermark.aimasterwatermark;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class AiWatermarkElementExtInfo {

    public static final int CONTENT_MAX_LENGTH = 512;
    public static final int AI_CONTENT_MAX_LENGTH = 512;

    public static final int BITMAP_NAME_MAX_LENGTH = 256;

    public static final int INT_SIZE = 4;

    public static final int SHORT_SIZE = 2;

    public static final int INT_FOR_BOOL_SIZE = 1;

    public int elementId;

    public String content = "";

    public String aiContent = "";

    public short bitmapType;

    public String bitmapResName = "";

    public String bitmap = "";

    public boolean visible = true;

    public short textSource;

    /**
     * Writes in this order: elementId, textSource, content, aiContent, bitmapResName, bitmapType,
     * bitmap, visible. This is not the declaration order; textSource comes right after elementId
     * and bitmapType sits between the two name slots. Each string is copied into its own
     * zero-filled slot, so shorter text leaves trailing zero bytes. UTF-8 longer than its slot
     * makes that slot's put throw BufferOverflowException. Little-endian order affects only the
     * int and the shorts.
     */
    public ByteBuffer toByteBuffer() {
        ByteBuffer buffer = ByteBuffer.allocate(byteCount());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(this.elementId);
        buffer.putShort(this.textSource);
        ByteBuffer contentBuffer = ByteBuffer.allocate(CONTENT_MAX_LENGTH);
        contentBuffer.put(content.getBytes(StandardCharsets.UTF_8));
        buffer.put(contentBuffer.array());
        ByteBuffer bitmapNameBuffer = ByteBuffer.allocate(AI_CONTENT_MAX_LENGTH);
        bitmapNameBuffer.put(aiContent.getBytes(StandardCharsets.UTF_8));
        buffer.put(bitmapNameBuffer.array());
        ByteBuffer bitmapResNameBuffer = ByteBuffer.allocate(BITMAP_NAME_MAX_LENGTH);
        bitmapResNameBuffer.put(bitmapResName.getBytes(StandardCharsets.UTF_8));
        buffer.put(bitmapResNameBuffer.array());
        buffer.putShort(this.bitmapType);
        ByteBuffer bitmapBuffer = ByteBuffer.allocate(BITMAP_NAME_MAX_LENGTH);
        bitmapBuffer.put(bitmap.getBytes(StandardCharsets.UTF_8));
        buffer.put(bitmapBuffer.array());
        // The boolean takes one byte, 1 for true and 0 for false, which fills the last byte
        // counted by byteCount().
        buffer.put(visible ? (byte) 1 : (byte) 0);

        return buffer;
    }

    /**
     * 512 + 512 + 256 + 256 + 4 + 2 + 2 + 1 = 1545 bytes. This matches what toByteBuffer() writes:
     * one int, two shorts, four string slots and one flag byte.
     */
    public int byteCount() {
        return AI_CONTENT_MAX_LENGTH + CONTENT_MAX_LENGTH + BITMAP_NAME_MAX_LENGTH +
                BITMAP_NAME_MAX_LENGTH + INT_SIZE + SHORT_SIZE + SHORT_SIZE + INT_FOR_BOOL_SIZE;
    }
}
