/*
 * Converts byte arrays to and from ints, floats and booleans, reads a stream fully into memory,
 * and copies subranges with elapsed-time logging. Ints are packed big-endian, but floats are read
 * little-endian, so the two layouts do not mix. The methods share no state and can be called in
 * any order.
 */
package com.oplus.gallery.foundation.util.math;

import com.oplus.aiunit.vision.VisionLogHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * byte array utils
 */
public final class ByteArrUtils {
    public static final int FLOAT_TO_BYTE_FACTOR = 4;
    public static final int INT_TO_BYTE_ARRAY_SIZE_FOUR = 4;
    public static final int INT_TO_BYTE_ARRAY_SIZE_EIGHT = 8;
    public static final int INT_TO_BYTE_ARRAY_SIZE_TWELVE = 12;

    public static int byteArrayToInt(byte[] bytes) {
        // Only a four-byte array is decoded, most significant byte first; any other length returns
        // 0, the same as an encoded zero.
        if (bytes.length == 4) {
            // Masking with 255 stops sign extension, so byte -1 contributes 0xFF.
            return (bytes[0] & 255) << 24
                    | (bytes[1] & 255) << 16
                    | (bytes[2] & 255) << 8
                    | (bytes[3] & 255);
        } else {
            return 0;
        }
    }

    public static float[] combineByteArrayToFloatArray(byte[] b) {
        // A null array, a length not divisible by four, or an empty array returns null rather than
        // a partial result.
        if (b == null) {
            return null;
        }

        if ((b.length % FLOAT_TO_BYTE_FACTOR) > 0) {
            return null;
        }

        int size = b.length / FLOAT_TO_BYTE_FACTOR;
        if (size <= 0) {
            return null;
        }

        float[] arr = new float[size];
        for (int i = 0; i < size; i++) {
            arr[i] = getFloatFromByteArray(b, i);
        }
        return arr;
    }

    /**
     * The offset counts floats, not bytes: bytes {0, 0, 128, 63} at offset 0 assemble 0x3F800000,
     * which is 1.0f.
     */
    public static float getFloatFromByteArray(byte[] b, int offset) {
        int i = 0;
        i |= b[offset * FLOAT_TO_BYTE_FACTOR] & 0xFF;
        i |= (b[offset * FLOAT_TO_BYTE_FACTOR + 1] & 0xFF) << 8;
        i |= (b[offset * FLOAT_TO_BYTE_FACTOR + 2] & 0xFF) << 16;
        // 32 - 8 is evaluated before the shift, so this shifts by 24.
        i |= (b[offset * FLOAT_TO_BYTE_FACTOR + 3] & 0xFF) << 32 - 8;
        return Float.intBitsToFloat(i);
    }

    /**
     * stream data to byteArray
     *
     * @param input the input stream
     * @return the byteArray
     * @throws IOException could be thrown while reading the input stream
     */
    public static byte[] streamToByteArray(InputStream input) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024 * 4];
        int n;

        // read returns -1 at end of stream; only the n bytes actually read are copied, because a
        // read may fill the buffer only partly.
        while (-1 != (n = input.read(buffer))) {
            baos.write(buffer, 0, n);
        }
        return baos.toByteArray();
    }

    /**
     * Returns true at the first nonzero byte; an empty array gives false.
     */
    public static boolean byteArrayToBoolean(byte[] bytes) {
        boolean bool = false;
        for (byte b : bytes) {
            if (b != 0) {
                return true;
            }
        }
        return bool;
    }

    /**
     * byte Array sub byte
     *
     * @param src    source byte array
     * @param begin  array begin
     * @param length array length
     * @return sub Array
     */
    public static byte[] subByteArray(byte[] src, int begin, int length) {
        long startTime = System.currentTimeMillis();
        byte[] bs = new byte[length];
        System.arraycopy(src, begin, bs, 0, length);
        VisionLogHelper.logElapsedSince(startTime, new StringBuilder().append("subByteArray cost time =  "), "ByteArrUtils");
        return bs;
    }

    /**
     * change int to byte array
     *
     * @param i int
     * @return byte array
     */
    public static byte[] intToByteArray(int i) {
        // This is the inverse of byteArrayToInt, so 258 becomes {0, 0, 1, 2}.
        return new byte[]{(byte) (i >>> 24 & 0xFF), (byte) (i >>> 16 & 0xFF),
                (byte) (i >>> 8 & 0xFF), (byte) (i >>> 0 & 0xFF)};
    }
}
