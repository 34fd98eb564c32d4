// Stand-in for the classifier SDK (outside code that no registry serves): only what the app calls.
package com.soldalix.util;

import java.nio.ByteBuffer;

/** Writes arrays into a model's input buffer at its current position. */
public final class BufferUtil {
    private BufferUtil() {}

    public static void addByte(ByteBuffer buffer, byte[] values) {
        buffer.put(values);
    }

    public static void addFloat(ByteBuffer buffer, float[] values) {
        for (float v : values) {
            buffer.putFloat(v);
        }
    }
}
