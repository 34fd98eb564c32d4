package com.oplus.decoder;

import android.graphics.Bitmap;

import com.oplus.gallery.standard_lib.util.loadLibrary.LoadLibraryTool;

/**
 * Static wrappers over native bitmap file I/O. Success or failure comes back as a boolean, per the
 * method docs.
 */
public class Image {
    static {
        // Loaded when the class initializes, so the native methods below are bound before first
        // use. It is the same library that CommonCodec and Movie load.
        LoadLibraryTool.loadLibrary("oplus_gifdecoder");
    }

    /**
     * Reads bitmap data from a stream and loads it into a bitmap.
     *
     * @param bitmap   The bitmap object to store the loaded bitmap data.
     * @param filePath The file path of the stream data.
     * @return true if the bitmap data is successfully loaded, false otherwise.
     */
    public static native boolean readBitmapFromStream(Bitmap bitmap, String filePath);

    /**
     * Saves bitmap data to a stream.
     *
     * @param bitmap   The bitmap object containing the data to be saved.
     * @param filePath The file path to save the stream data.
     * @return true if the bitmap data is successfully saved, false otherwise.
     */
    public static native boolean saveBitmapAsStream(Bitmap bitmap, String filePath);

    /**
     * Saves bitmap data as a BMP image to the file system.
     *
     * @param bitmap   The bitmap object containing the data to be saved.
     * @param filePath The file path to save the BMP image.
     * @return true if the bitmap data is successfully saved as a BMP image, false otherwise.
     */
    public static native boolean saveBitmapAsBmp(Bitmap bitmap, String filePath);
}
