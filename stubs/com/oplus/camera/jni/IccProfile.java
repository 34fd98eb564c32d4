// Stand-in for the camera's colour-profile JPEG writer: writes the bitmap as a JPEG with the
// platform encoder (which keeps the bitmap's colour space, and writes a gain map as JPEG/R when the
// bitmap carries one).
package com.oplus.camera.jni;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public final class IccProfile {
    private IccProfile() {
    }

    /** 1 on success, 0 on failure. */
    public static int compressBitmapToFile(Bitmap bitmap, int quality, String path) {
        return write(bitmap, quality, path) ? 1 : 0;
    }

    /** 0 on success, -1 on failure. */
    public static int compressBitmapToFileForJpegr(Bitmap bitmap, int quality, float hdrScale, String path) {
        return write(bitmap, quality, path) ? 0 : -1;
    }

    private static boolean write(Bitmap bitmap, int quality, String path) {
        if (bitmap == null || bitmap.isRecycled() || path == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, Math.max(0, Math.min(100, quality)), out);
        } catch (IOException e) {
            return false;
        }
    }
}
