/*
 * Static helpers with no shared state. It converts between an int and a 4-byte array in
 * little-endian order, splits text into tokens, and finds a caller frame in the current stack
 * trace.
 */
package com.heytap.shield.utils;

import com.oplus.aiunit.vision.LogTextBuilderUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class SystemUtils {
    /**
     * Reads bytes[0] as the lowest byte and needs at least four elements. For example, {0x01,
     * 0x00, 0x00, 0x00} gives 1. It is the inverse of int2byte.
     */
    public static int byte2int(byte[] bytes) {
        // The & 255 masks stop sign extension, so a byte of -1 adds 0xFF rather than all ones.
        return (bytes[0] & 255) | ((bytes[1] & 255) << 8) | ((bytes[2] & 255) << 16) | ((bytes[3] & 255) << 24);
    }

    /**
     * Returns class and method name of the last "android" frame directly preceding
     * the first non-"android" frame that follows it, or an empty array.
     */
    public static String[] getCallerName() {
        boolean seenAndroid;
        StackTraceElement[] currentStackTrace = LogTextBuilderUtils.currentStackTrace();
        int length = currentStackTrace.length;
        int i = 0;
        boolean previousSeenAndroid = false;
        while (true) {
            if (i < length) {
                String className = currentStackTrace[i].getClassName();
                if (className.startsWith("android")) {
                    seenAndroid = true;
                } else {
                    seenAndroid = previousSeenAndroid;
                }
                // This fires at the first non-"android" frame after any "android" frame. Frame i -
                // 1 is then always an "android" frame and i is at least 1, because an earlier
                // non-"android" frame with seenAndroid set would already have returned.
                if (!className.startsWith("android") && seenAndroid) {
                    return new String[]{currentStackTrace[i - 1].getClassName(), currentStackTrace[i - 1].getMethodName()};
                } else {
                    i++;
                    previousSeenAndroid = seenAndroid;
                }
            } else {
                return new String[0];
            }
        }
    }

    /**
     * Each character of delimiters is a separator, and empty tokens are dropped. For example,
     * "a,,b" with "," gives [a, b], and an empty text gives an empty list.
     */
    public static List<String> getSplitString(String text, String delimiters) {
        ArrayList<String> list = new ArrayList<>();
        StringTokenizer stringTokenizer = new StringTokenizer(text, delimiters);
        while (stringTokenizer.hasMoreTokens()) {
            list.add(stringTokenizer.nextToken());
        }
        return list;
    }

    /**
     * Writes the lowest byte first, so 0x12345678 becomes {0x78, 0x56, 0x34, 0x12}, which byte2int
     * reads back unchanged.
     */
    public static byte[] int2byte(int i) {
        byte[] bytes = new byte[4];
        bytes[3] = (byte) ((i >> 24) & 255);
        bytes[2] = (byte) ((i >> 16) & 255);
        bytes[1] = (byte) ((i >> 8) & 255);
        bytes[0] = (byte) (i & 255);
        return bytes;
    }
}
