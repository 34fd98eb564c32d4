/*
 * Decides from a probe of the image header whether an image can be read tile by tile, and if so
 * returns an OriginalRegionDecoder for the same source. Each static factory first decodes with
 * inJustDecodeBounds so BitmapFactory fills only outMimeType. It then passes that type to
 * isSupportRegionDecode to decide whether to build a decoder, and to isSupportMultiRegionDecode to
 * set its flag. Subclasses supply the actual region decoding, size queries and recycling; the
 * multi-region flag is plain state that callers read back through isSupportMultiRegionDecode().
 */
package com.oplus.gallery.standard_lib.codec;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.text.TextUtils;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.media.MimeTypeUtils;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * RegionDecoder.
 * MEMBER
 */
public abstract class RegionDecoder {
    private static final String TAG = "RegionDecoder";

    /**
     * Defaults to true; the factories overwrite it, setting it false for HEIF or HEIC sources.
     */
    public boolean supportMultiRegionDecode = true;

    /**
     * decodeByteArray.
     * PUBLIC METHOD
     *
     * @param data   data.
     * @param offset offset.
     * @param count  count.
     * @return RegionDecoder
     * @throws IOException java.io.IOException.
     */
    public static RegionDecoder decodeByteArray(byte[] data, int offset, int count) throws IOException {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the header, so no pixel memory is allocated; the useful result is the
        // outMimeType field, not a bitmap.
        options.inJustDecodeBounds = true;

        // A probe failure is only logged: outMimeType then stays null, isSupportRegionDecode
        // returns false and the method returns null rather than throwing.
        try {
            BitmapFactory.decodeByteArray(data, offset, count, options);
        } catch (final Exception e) {
            GLog.e(TAG, "decodeByteArray", e);
        }

        if (isSupportRegionDecode(options.outMimeType)) {
            // Unlike the probe, this call sits outside any try, so an IOException from creating
            // the platform decoder reaches the caller.
            final OriginalRegionDecoder originalRegionDecoder = OriginalRegionDecoder.newInstance(data, offset, count);
            originalRegionDecoder.setSupportMultiRegionDecode(isSupportMultiRegionDecode(options.outMimeType));
            return originalRegionDecoder;
        }

        return null;
    }

    /**
     * decodeFile.
     * PUBLIC METHOD
     *
     * @param filePath filePath.
     * @return RegionDecoder
     * @throws IOException java.io.IOException.
     */

    public static RegionDecoder decodeFile(String filePath) throws IOException {
        if (filePath == null) {
            return null;
        }

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        try {
            BitmapFactory.decodeFile(filePath, options);
        } catch (final Exception e) {
            GLog.e(TAG, "decodeFile", e);
        }
        // normal
        if (isSupportRegionDecode(options.outMimeType)) {
            final OriginalRegionDecoder originalRegionDecoder = OriginalRegionDecoder.newInstance(filePath);
            originalRegionDecoder.setSupportMultiRegionDecode(isSupportMultiRegionDecode(options.outMimeType));
            return originalRegionDecoder;
        }
        // can not decode by region decoder
        return null;
    }

    /**
     * Returns true only for JPEG, PNG, WebP and HEIF or HEIC types; an empty or null type, as left
     * by a failed probe, returns false.
     */
    public static boolean isSupportRegionDecode(String mimeType) {
        if (TextUtils.isEmpty(mimeType)) {
            return false;
        }
        return MimeTypeUtils.isJpeg(mimeType)
                || MimeTypeUtils.isPng(mimeType)
                || MimeTypeUtils.isWebp(mimeType)
                || MimeTypeUtils.isHeifOrHeic(mimeType);
    }

    public static RegionDecoder decodeFileDescriptor(FileDescriptor fd) throws IOException {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        try {
            // The new Rect only receives the padding BitmapFactory reports and is discarded
            // afterwards.
            BitmapFactory.decodeFileDescriptor(fd, new Rect(), options);
        } catch (final Exception e) {
            GLog.e(TAG, "decodeFileDescriptor", e);
        }

        if (isSupportRegionDecode(options.outMimeType)) {
            final OriginalRegionDecoder originalRegionDecoder = OriginalRegionDecoder.newInstance(fd);
            originalRegionDecoder.setSupportMultiRegionDecode(isSupportMultiRegionDecode(options.outMimeType));
            return originalRegionDecoder;
        }

        return null;
    }

    /**
     * decodeFileDescriptor.
     * PUBLIC METHOD
     *
     * @param filePath FilePath.
     * @return RegionDecoder
     * @throws IOException java.io.IOException.
     */
    public static RegionDecoder decodeFileDescriptor(String filePath) throws IOException {
        // An empty or null path returns null without opening a file.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        FileInputStream in = null;
        try {
            in = new FileInputStream(filePath);

            // The descriptor is probed and wrapped while the stream is still open; the finally
            // block closes the stream only after the decoder has been built.
            final FileDescriptor fd = in.getFD();
            if (fd != null) {
                return decodeFileDescriptor(fd);
            }
        } catch (final Exception e) {
            // Unlike the other factories, an IOException from building the decoder is caught here,
            // logged and turned into a null result; only an exception from close in the finally
            // block propagates.
            GLog.e(TAG, "decodeFileDescriptor", e);
        } finally {
            if (in != null) {
                in.close();
            }
        }

        return null;
    }

    /**
     * decodeRegion.
     * PUBLIC METHOD
     *
     * @param rect    rect.
     * @param options option.
     * @return Bitmap
     */
    public Bitmap decodeRegion(Rect rect, BitmapFactory.Options options) {
        // Uses task id 0, the only id OriginalRegionDecoder decodes for.
        return decodeRegion(0, rect, options);
    }

    /**
     * decodeRegion.
     * PUBLIC METHOD
     *
     * @param decodeTaskId decodeTaskId.
     * @param rect         rect.
     * @param options      option.
     * @return Bitmap
     */
    public abstract Bitmap decodeRegion(int decodeTaskId, Rect rect, BitmapFactory.Options options);

    /***
     * get Width.
     * PUBLIC METHOD
     *
     * @return width.
     */
    public abstract int getWidth();

    /***
     * get Height.
     * PUBLIC METHOD
     *
     * @return Height.
     */
    public abstract int getHeight();

    /**
     * isSupportMultiRegionDecode.
     * PUBLIC METHOD
     *
     * @return boolean.
     */
    public boolean isSupportMultiRegionDecode() {
        return supportMultiRegionDecode;
    }

    /**
     * setSupportMultiRegionDecode.
     * PUBLIC METHOD
     *
     * @param supportMultiRegionDecode supportMultiRegionDecode.
     */
    public void setSupportMultiRegionDecode(boolean supportMultiRegionDecode) {
        this.supportMultiRegionDecode = supportMultiRegionDecode;
    }

    /**
     * Unlike isSupportRegionDecode, an empty or null type counts as supported and returns true;
     * only HEIF or HEIC returns false, so "image/jpeg" gives true.
     */
    public static boolean isSupportMultiRegionDecode(String mimeType) {
        if (TextUtils.isEmpty(mimeType)) {
            return true;
        }
        return !MimeTypeUtils.isHeifOrHeic(mimeType);
    }

    /**
     * isRecycled.
     * PUBLIC METHOD
     *
     * @return boolean.
     */
    public abstract boolean isRecycled();

    /**
     * recycle.
     * PUBLIC METHOD
     */
    public abstract void recycle();
}
