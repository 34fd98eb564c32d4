// Stand-in for the classifier SDK's model package cipher (outside code that no registry serves): only what the app calls.
package com.soldalix.util;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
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

    /** The next block of package data: what is left of the stream, or null at its end. */
    public static byte[] a(InputStream source) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = source.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.size() == 0 ? null : out.toByteArray();
    }

    /** The next length-prefixed block (a 4-byte big-endian length, then the bytes), or null at the stream's end. */
    public static byte[] b(InputStream source) throws IOException {
        DataInputStream in = new DataInputStream(source);
        int length;
        try {
            length = in.readInt();
        } catch (EOFException e) {
            return null;
        }
        byte[] block = new byte[length];
        in.readFully(block);
        return block;
    }

    /** Reads the next bytes of the stream into the buffer. */
    public static int a(InputStream source, byte[] buffer) throws IOException {
        return source.read(buffer);
    }
}
