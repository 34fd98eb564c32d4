// Stand-in for the uniform editor SDK's OES-to-2D texture converter. That is a GL renderer and is
// not rebuilt: the conversion reports failure (-1, no texture).
package com.oplus.tbluniformeditor.meicam.utils;

public final class TextureUtil {
    private TextureUtil() {
    }

    public static int convertOesToTexture2D(int oesTexture, int width, int height, int orientation, boolean mirror) {
        return -1;
    }

    public static void releaseResource() {
    }
}
