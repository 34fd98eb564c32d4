// Stand-in for the system add-on library's HEIF-to-JPEG converter: decodes with the framework's
// BitmapFactory (which reads HEIF) and writes JPEG with Bitmap.compress.
package com.heytap.addon.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.io.OutputStream;

public class OplusHeifConverter {
    public static boolean convertHeifToJpegFromStream(InputStream inputStream, int jpegQuality, OutputStream outputStream) {
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        if (bitmap == null) {
            return false;
        }
        try {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, outputStream);
        } finally {
            bitmap.recycle();
        }
    }
}
