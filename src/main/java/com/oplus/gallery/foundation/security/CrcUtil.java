package com.oplus.gallery.foundation.security;

import java.nio.ByteBuffer;

/**
 * CRC Utility.
 */
public class CrcUtil {

    /**
     * Lookup table for a byte-at-a-time CRC-64 built from the constant f. It uses the signed shift
     * >>, which spreads the sign bit. Switching to >>> or changing f alters every checksum already
     * computed.
     */
    public static final long[] crcTable = new long[256];

    static {
        long f = -7661587058870466123L;
        int i;
        int j;
        long r;
        for (i = 0; i < 256; i++) {
            r = i;
            for (j = 0; j < 8; j++) {
                long mask = ((r & 1) != 0) ? f : 0;
                r = (r >> 1) ^ mask;
            }
            crcTable[i] = r;
        }
    }

    public static long crc64Long(String str) {
        if (str == null || str.length() == 0) {
            // Null or empty strings give 0. An empty byte array gives all ones (-1) instead, since
            // no byte is processed and no final XOR is applied.
            return 0;
        }
        // Hashes UTF-16 code units as two little-endian bytes per char, not UTF-8.
        return crc64Long(getBytes(str));
    }

    public static long crc64Long(byte[] buf) {
        long r = 0xFFFFFFFFFFFFFFFFL;
        for (byte b : buf) {
            r = crcTable[(b ^ (int) r) & 0xff] ^ (r >> 8);
        }
        return r;
    }

    /**
     * Byte array to float.
     *
     * @param paramArrayOfByte The byte array
     * @param paramInt The integer value
     *
     * @return float value
     */
    public static float bytesToFloat(final byte[] paramArrayOfByte, final int paramInt) {
        // Big-endian: byte paramInt is the most significant. paramInt + 3 must lie within the
        // array.
        return Float.intBitsToFloat(
                paramArrayOfByte[(paramInt + 3)] & 0xFF | (paramArrayOfByte[(paramInt + 2)] & 0xFF) << 8
                        | (paramArrayOfByte[(paramInt + 1)] & 0xFF) << 16
                        | (paramArrayOfByte[paramInt] & 0xFF) << 24);
    }

    /**
     * Byte array to int.
     *
     * @param b The byte array
     *
     * @return int value
     */
    public static int bytesToInt(final byte[] b) {
        return b[3] & 0xFF | (b[2] & 0xFF) << 8 | (b[1] & 0xFF) << 16 | (b[0] & 0xFF) << 24;
    }

    /**
     * Byte array to long value.
     *
     * @param bytes The byte array
     *
     * @return long value
     */
    public static long bytesToLong(final byte[] bytes) {
        // Needs exactly 8 bytes. With fewer, flip() leaves the limit below 8 and getLong throws
        // BufferUnderflowException; with more, the put overflows.
        ByteBuffer byteBuffer = ByteBuffer.allocate(Long.BYTES);
        byteBuffer.put(bytes, 0, bytes.length);
        byteBuffer.flip();
        return byteBuffer.getLong();
    }

    /**
     * Byte array to short value.
     *
     * @param b The byte array
     *
     * @return short value
     */
    public static int bytesToShort(final byte[] b) {
        // Unsigned, 0 to 65535, returned as int.
        return b[1] & 0xFF | (b[0] & 0xFF) << 8;
    }

    /**
     * Equal checking.
     *
     * @param source The byte array source
     * @param dest The byte array destination
     *
     * @return boolean true if equal else false
     */
    public static boolean byteEquals(final byte[] source, final byte[] dest) {
        if (source.length != dest.length) {
            return false;
        }
        boolean isEquals = true;
        // Stops at the first differing byte.
        for (int i = 0; i < source.length; i++) {
            if (source[i] == dest[i]) {
                isEquals = true;
            } else {
                isEquals = false;
            }
            if (!isEquals) {
                break;
            }
        }
        return isEquals;
    }

    /**
     * String to bytes, two little-endian bytes per char.
     *
     * @param source The string value
     *
     * @return byte array value
     */
    public static byte[] getBytes(final String source) {
        byte[] bs = new byte[source.length() * 2];
        char[] str = source.toCharArray();
        int i = 0;
        for (char c : str) {
            // For example, 'A' (0x0041) becomes 0x41, 0x00.
            bs[i++] = (byte) (c & 0xFF);
            bs[i++] = (byte) (c >> 8);
        }
        return bs;
    }

    /**
     * Integer to byte.
     *
     * @param num The integer value
     * @return byte array value
     */
    public static byte[] intToBytes(final int num) {
        byte[] bytes = new byte[Integer.BYTES];
        // Big-endian, so 0x01020304 gives {1, 2, 3, 4}. longToBytes also uses ByteBuffer's default
        // big-endian order.
        bytes[0] = (byte) ((num >> 24) & 0xFF);
        bytes[1] = (byte) ((num >> 16) & 0xFF);
        bytes[2] = (byte) ((num >> 8) & 0xFF);
        bytes[3] = (byte) (num & 0xFF);
        return bytes;
    }

    /**
     * Long to byte.
     *
     * @param num The long value
     *
     * @return byte array value
     */
    public static byte[] longToBytes(final long num) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(Long.BYTES);
        byteBuffer.putLong(0, num);
        return byteBuffer.array();
    }
}
