/*
 * Holds nine-patch colors, x and y divisions and padding. Two static helpers check a division
 * count and fill an int array from a ByteBuffer.
 */
package com.oplus.aiunit.vision;

import android.graphics.Rect;

import java.nio.ByteBuffer;

public class NinePatchChunk {
    public int[] colors;
    public int[] xDivisions;
    public int[] yDivisions;
    public Rect padding = new Rect();

    /**
     * Throws for 0 or any odd value. For example, 4 passes and 3 throws.
     */
    public static void checkValid(int i) {
        if (i == 0 || (i & 1) != 0) {
            throw new RuntimeException(LogAndStringHelper.concatStringInt("invalid nine-patch: ", i));
        }
    }

    /**
     * Reads values.length ints in the buffer's current byte order, advancing its position by 4
     * bytes per value.
     */
    public static void readInts(int[] values, ByteBuffer byteBuffer) {
        for (int i = 0; i < values.length; i++) {
            values[i] = byteBuffer.getInt();
        }
    }
}
