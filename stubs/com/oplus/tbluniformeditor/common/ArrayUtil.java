// Stand-in for the uniform editor SDK's array helpers.
package com.oplus.tbluniformeditor.common;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class ArrayUtil {
    private ArrayUtil() {
    }

    /** A direct, native-order buffer holding [data], positioned at 0. */
    public static FloatBuffer getFloatBuffer(float[] data) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(data).position(0);
        return buffer;
    }
}
