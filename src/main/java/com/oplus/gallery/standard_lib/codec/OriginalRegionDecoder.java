/*
 * Wraps a platform BitmapRegionDecoder built from a file path, a file descriptor or a byte range,
 * and serves rectangular crops of the image through the RegionDecoder contract. Each static
 * newInstance only forwards to the matching constructor, which throws IOException if the platform
 * cannot open the source. decodeRegion checks its inputs and the decoder state before delegating,
 * and recycle, which finalize also calls, frees the native decoder.
 */
package com.oplus.gallery.standard_lib.codec;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;

import java.io.FileDescriptor;
import java.io.IOException;

public class OriginalRegionDecoder extends RegionDecoder {
    public static final String TAG = "OriginalRegionDecoder";
    /**
     * Assigned once by whichever constructor runs; every getter and decodeRegion read from it, so
     * after recycle decodeRegion returns null.
     */
    public final BitmapRegionDecoder decoder;

    public OriginalRegionDecoder(String filePath) throws IOException {
        decoder = BitmapRegionDecoder.newInstance(filePath, false);
    }

    /**
     * new Instance.
     * PUBLIC METHOD
     *
     * @param filePath FilePath
     * @return OriginalRegionDecoder
     * @throws IOException java.io.IOException
     */
    public static OriginalRegionDecoder newInstance(String filePath) throws IOException {
        return new OriginalRegionDecoder(filePath);
    }

    public OriginalRegionDecoder(FileDescriptor fd) throws IOException {
        decoder = BitmapRegionDecoder.newInstance(fd, false);
    }

    /**
     * new Instance.
     * PUBLIC METHOD
     *
     * @param fd FileDescriptor
     * @return OriginalRegionDecoder
     * @throws IOException java.io.IOException
     */
    public static OriginalRegionDecoder newInstance(FileDescriptor fd) throws IOException {
        return new OriginalRegionDecoder(fd);
    }

    public OriginalRegionDecoder(byte[] data, int offset, int count) throws IOException {
        decoder = BitmapRegionDecoder.newInstance(data, offset, count, false);
    }

    /**
     * new Instance.
     * PUBLIC METHOD
     *
     * @param data   data
     * @param offset offset
     * @param count  count
     * @return OriginalRegionDecoder
     * @throws IOException java.io.IOException
     */
    public static OriginalRegionDecoder newInstance(byte[] data, int offset, int count) throws IOException {
        return new OriginalRegionDecoder(data, offset, count);
    }

    @Override
    public Bitmap decodeRegion(int decodeTaskId, Rect rect, BitmapFactory.Options options) {
        // Only task id 0 is decoded, which is the id the base class decodeRegion(Rect, Options)
        // passes; any other id yields null without touching the decoder.
        if (decodeTaskId != 0) {
            return null;
        }
        if (decoder == null) {
            return null;
        }
        if (decoder.isRecycled()) {
            return null;
        }
        // A null or zero-area rect, for example one with left 10 and right 10, returns null
        // instead of reaching the platform call.
        if (rect == null || rect.isEmpty()) {
            return null;
        }
        return decoder.decodeRegion(rect, options);
    }

    @Override
    public int getWidth() {
        return decoder.getWidth();
    }

    @Override
    public int getHeight() {
        return decoder.getHeight();
    }

    @Override
    public boolean isRecycled() {
        return decoder.isRecycled();
    }

    @Override
    public void recycle() {
        if (decoder != null) {
            decoder.recycle();
        }
    }

    @Override
    public void finalize() throws Throwable {
        // Recycles before the superclass finalizer so native memory is released when the object is
        // collected, even if the owner never called recycle.
        recycle();
        super.finalize();
    }
}
