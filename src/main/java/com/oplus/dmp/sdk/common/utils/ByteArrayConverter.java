/*
 * Reads a byte array as consecutive big-endian ints, the ByteBuffer default; null gives an empty
 * array.
 */
package com.oplus.dmp.sdk.common.utils;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

public class ByteArrayConverter {
    public static int[] toIntArray(byte[] byteArray) {
        if (byteArray == null) {
            return new int[0];
        }
        ByteBuffer byteBuffer = ByteBuffer.wrap(byteArray);
        IntBuffer intBuffer = byteBuffer.asIntBuffer();
        // Leftover bytes are dropped: 6 bytes give one int from the first 4, e.g. {0,0,1,0,…}
        // gives 256.
        int intArrayLength = byteArray.length / 4;
        int[] resultArray = new int[intArrayLength];
        for (int i = 0; i < intArrayLength; i++) {
            resultArray[i] = intBuffer.get();
        }
        return resultArray;
    }
}
