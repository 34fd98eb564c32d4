/*
 * Wraps another OutputStream so that writing can be stopped from outside: once interrupt() sets a
 * shared flag, every later write or flush throws InterruptedIOException instead of reaching the
 * wrapped stream. Large array writes are split into chunks so the flag is checked between them.
 */
package com.oplus.gallery.standard_lib.util.io;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;

public class InterruptableOutputStream extends OutputStream {
    public OutputStream mOutputStream;
    /**
     * Volatile, so a flag set by interrupt() on another thread is seen by the thread that is
     * writing.
     */
    public volatile boolean mInterrupted = false;

    public InterruptableOutputStream(OutputStream outputStream) {
        mOutputStream = outputStream;
    }

    @Override
    public void close() throws IOException {
        // Close ignores the flag, so the wrapped stream can still be released after an interrupt.
        mOutputStream.close();
    }

    @Override
    public void flush() throws IOException {
        if (mInterrupted) {
            throw new InterruptedIOException();
        }
        mOutputStream.flush();
    }

    public void interrupt() {
        mInterrupted = true;
    }

    @Override
    public void write(int oneByte) throws IOException {
        if (mInterrupted) {
            throw new InterruptedIOException();
        }
        mOutputStream.write(oneByte);
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        final int BLOCK = 4096;
        int end = offset + length;
        // Write in blocks so an interrupt is noticed between them.
        for (int block; offset < end; offset += block) {
            if (mInterrupted) {
                throw new InterruptedIOException();
            }
            // Each chunk is at most 4096 bytes; for length 10000 the wrapped stream gets writes of
            // 4096, 4096 and 1808 bytes, and the flag is checked before each one.
            block = Math.min(BLOCK, end - offset);
            mOutputStream.write(buffer, offset, block);
        }
    }
}
