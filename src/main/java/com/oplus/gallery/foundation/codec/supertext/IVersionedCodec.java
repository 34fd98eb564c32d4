package com.oplus.gallery.foundation.codec.supertext;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * An interface to implement a versioned codec.
 *
 */
public interface IVersionedCodec<T> {

    /**
     * Decode data from raw stream.
     *
     * @param fd         raw file descriptor.
     * @param dataOffset data offset.
     * @param dataLength data length.
     * @return decoded data.
     */
    T decode(RandomAccessFile fd, int dataOffset, int dataLength);

    /**
     * Decode data from byte buffer.
     *
     * @param buffer     buffer hold data.
     * @param dataOffset offset of data.
     * @param dataLength length of data.
     * @return decoded data.
     */
    T decode(ByteBuffer buffer, int dataOffset, int dataLength);

    /**
     * Encode data.
     *
     * @param buffer     buffer hold data.
     * @param dataOffset offset of data.
     * @param dataLength length of data.
     * @param data       data to encode.
     * @return buffer hold encoded data.
     */
    ByteBuffer encode(ByteBuffer buffer, int dataOffset, int dataLength, T data);
}
