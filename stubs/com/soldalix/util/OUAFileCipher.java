// Stand-in for the classifier SDK's model package cipher (outside code that no registry serves): only what the app calls.
package com.soldalix.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

/**
 * The byte sinks and sources the package cipher reads from and writes to. The cipher itself is
 * not part of this build (see {@link OUAFile}); these only move plain bytes.
 */
public final class OUAFileCipher {
    private OUAFileCipher() {
    }

    /** Receives each chunk of bytes the cipher produces. */
    public interface Writer {
        void write(byte[] data) throws IOException;
    }

    /** Fills a buffer with the next bytes; returns how many were read, or -1 at the end. */
    public interface Reader {
        int read(byte[] buffer) throws IOException;
    }

    /** Gives the next block of package data. */
    public interface OuaDataReader {
        byte[] read() throws IOException;
    }

    /** Appends the chunk to the buffer; a chunk that does not fit is an IOException. */
    public static void a(ByteBuffer target, byte[] data) throws IOException {
        try {
            target.put(data);
        } catch (BufferOverflowException e) {
            throw new IOException("buffer full: " + data.length + " bytes do not fit", e);
        }
    }

    /** Appends the chunk to the stream. */
    public static void a(OutputStream target, byte[] data) throws IOException {
        target.write(data);
    }

    /** Reads the next bytes of the stream into the buffer. */
    public static int a(InputStream source, byte[] buffer) throws IOException {
        return source.read(buffer);
    }
}
