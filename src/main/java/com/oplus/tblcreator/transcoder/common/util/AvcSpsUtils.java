/*
 * Reads the byte at absolute index 0, leaving the buffer's position unchanged.
 */
package com.oplus.tblcreator.transcoder.common.util;

import java.nio.ByteBuffer;

public class AvcSpsUtils {
    public static byte getProfileIdc(ByteBuffer buffer) {
        return buffer.get(0);
    }
}
