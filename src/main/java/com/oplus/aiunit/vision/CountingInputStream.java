/*
 * Wraps an input stream and keeps a running count of consumed bytes in bytesRead, counting reads
 * and skips alike. readInt and readShort fill a shared 8-byte array and decode it through the
 * ByteBuffer that wraps it. ByteBuffer's default order is big-endian, so the bytes 00 00 01 00
 * read as 256. readUnsignedInt widens readInt to a non-negative long.
 */
package com.oplus.aiunit.vision;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class CountingInputStream extends FilterInputStream {
    public int bytesRead = 0;
    public final byte[] buffer = new byte[8];
    public final ByteBuffer byteBuffer;

    public CountingInputStream(InputStream inputStream) {
        super(inputStream);
        this.byteBuffer = ByteBuffer.wrap(this.buffer);
    }

    /**
     * Throws EOFException whenever a single underlying read returns a count other than length.
     * That includes -1 at end of stream and any short read.
     */
    public void readFully(byte[] bytes, int offset, int length) throws IOException {
        if (read(bytes, offset, length) != length) {
            throw new EOFException();
        }
    }

    public long readUnsignedInt() throws IOException {
        // The mask keeps only the low 32 bits; for example, readInt returning -1 gives 4294967295.
        return readInt() & 4294967295L;
    }

    @Override
    public int read(byte[] bytes) throws IOException {
        int read = this.in.read(bytes);
        // A -1 end-of-stream result adds nothing to the count.
        this.bytesRead += read < 0 ? 0 : read;
        return read;
    }

    public int readInt() throws IOException {
        readFully(this.buffer, 0, 4);
        ((Buffer) this.byteBuffer).rewind();
        return this.byteBuffer.getInt();
    }

    public short readShort() throws IOException {
        readFully(this.buffer, 0, 2);
        ((Buffer) this.byteBuffer).rewind();
        return this.byteBuffer.getShort();
    }

    @Override
    public long skip(long count) throws IOException {
        long skip = this.in.skip(count);
        // The count is an int, so the long skip result is narrowed and totals past
        // Integer.MAX_VALUE wrap.
        this.bytesRead = (int) (this.bytesRead + skip);
        return skip;
    }

    @Override
    public int read(byte[] bytes, int offset, int length) throws IOException {
        int read = this.in.read(bytes, offset, length);
        this.bytesRead += read < 0 ? 0 : read;
        return read;
    }

    @Override
    public int read() throws IOException {
        int read = this.in.read();
        // A single-byte read adds 1 for any byte value from 0 to 255 and 0 for -1.
        this.bytesRead += read < 0 ? 0 : 1;
        return read;
    }
}
