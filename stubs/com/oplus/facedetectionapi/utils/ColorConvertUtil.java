// Stand-in for the face SDK's colour helpers: packs a bitmap's pixels as B, G, R bytes.
package com.oplus.facedetectionapi.utils;

import android.graphics.Bitmap;

public final class ColorConvertUtil {
    private ColorConvertUtil() {
    }

    /** Writes width*height*3 bytes of BGR into [out] (as many pixels as fit). */
    public static void getBGRFromBitmap(Bitmap bitmap, byte[] out) {
        if (bitmap == null || out == null) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] row = new int[width];
        int o = 0;
        for (int y = 0; y < height && o + 3 <= out.length; y++) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width && o + 3 <= out.length; x++) {
                int c = row[x];
                out[o++] = (byte) (c & 0xff);
                out[o++] = (byte) ((c >> 8) & 0xff);
                out[o++] = (byte) ((c >> 16) & 0xff);
            }
        }
    }
}
