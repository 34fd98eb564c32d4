/*
 * Exposes a ByteBuffer as an InputStream, reading from the buffer's current position and advancing
 * it.
 */
package com.oplus.aiunit.vision;

import java.io.InputStream;
import java.nio.ByteBuffer;

public class ByteBufferInputStream extends InputStream {
    public ByteBuffer buffer;

    public ByteBufferInputStream(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public int read() {
        if (!this.buffer.hasRemaining()) {
            return -1;
        }
        // Masks to 0-255, so the byte 0xFF returns 255 rather than the end-of-stream value -1.
        return this.buffer.get() & 0xff;
    }

    @Override
    public int read(byte[] bytes, int off, int len) {
        if (!this.buffer.hasRemaining()) {
            return -1;
        }
        // Copies at most what remains; for example, len 10 with 4 bytes left copies and returns 4.
        int min = Math.min(len, this.buffer.remaining());
        this.buffer.get(bytes, off, min);
        return min;
    }
}
