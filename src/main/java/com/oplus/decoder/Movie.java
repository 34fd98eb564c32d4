/*
 * Java wrapper around a native animated-image decoder handle. Instances can only be built by the
 * private constructor, which requires a nonzero native handle. Frames are read through getBitmap:
 * it turns the size limits (-1 means unset) into the intrinsic size, passes them to the native
 * side with setLimitSize, and then decodes one frame. close releases native decoding state through
 * closeGif, but the native handle itself is freed only in finalize through nativeDestructor.
 */
package com.oplus.decoder;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.oplus.gallery.standard_lib.codec.DecodeUtils;
import com.oplus.gallery.standard_lib.util.loadLibrary.LoadLibraryTool;

import java.io.InputStream;

public class Movie {
    static  {
        LoadLibraryTool.loadLibrary("oplus_gifdecoder");
    }

    private static final String TAG = "Movie";
    /**
     * Nonzero for every instance, because the constructor rejects zero.
     */
    private final long mNativeMovie;
    /**
     * -1 means no limit has been set yet; getBitmap then replaces it with the intrinsic size and
     * keeps that value.
     */
    private int mWidthLimit;
    private int mHeightLimit;
    private Bitmap mBitmap;

    private static final Bitmap createBitmap(Bitmap src, int width, int height, boolean recycleSrc) {
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int dstWidth = srcWidth;
        if (width < 1) {
            width = 1;
        }
        int dstHeight = srcHeight;
        if (height < 1) {
            height = 1;
        }
        float scaleX = 1.0f;
        float scaleY = 1.0f;
        if (srcWidth > width) {
            scaleX = ((float) width) / srcWidth;
            dstWidth = (int) (srcWidth * scaleX);
        }
        if (srcHeight > height) {
            scaleY = ((float) height) / srcHeight;
            dstHeight = (int) (srcHeight * scaleY);
        }
        Bitmap bitmap = Bitmap.createBitmap(dstWidth, dstHeight, DecodeUtils.DECODE_CONFIG);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scaleX, scaleY);
        canvas.drawBitmap(src, 0.0f, 0.0f, new Paint(6));
        if (recycleSrc) {
            src.recycle();
        }
        return bitmap;
    }

    private Movie(long nativeMovie) {
        if (nativeMovie == 0) {
            throw new RuntimeException("native movie creation failed");
        }
        this.mNativeMovie = nativeMovie;
        this.mWidthLimit = -1;
        this.mHeightLimit = -1;
    }

    public static native String decode(AssetManager assetManager, String path);

    public static native Movie openInputStream(InputStream iStream);

    public static native byte[] encode(String path);

    public native int width();

    public native int height();

    public native int getTotalFrameCount();

    public native int getFrameDuration(int position);

    /**
     * Set the limit Bitmap size
     */
    public native void setLimitSize(int width, int height);

    public native Bitmap getFrameBitmap(int position);

    public native void closeGif();

    public native boolean isGifStream();

    private static native void nativeDestructor(long nativeMovie);

    /**
     * Does not free the native handle, so finalize still calls nativeDestructor later.
     */
    public void close() {
        closeGif();
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    @Override
    public void finalize() throws Throwable {
        try {
            if (mBitmap != null) {
                mBitmap.recycle();
            }
            nativeDestructor(mNativeMovie);
        } finally {
            super.finalize();
        }
    }

    /**
     * Each dimension is clamped to at least 1 on its own, with no aspect-ratio handling: (0, 300)
     * becomes (1, 300). The limits take effect on the next getBitmap call.
     */
    public void setLimit(int width, int height) {
        if (width < 1) {
            width = 1;
        }
        this.mWidthLimit = width;
        if (height < 1) {
            height = 1;
        }
        this.mHeightLimit = height;
    }

    /**
     * Example: no limits set on a 400x300 movie gives setLimitSize(400, 300). Both limits are
     * stored, so later calls skip the native width() and height() lookups.
     */
    public Bitmap getBitmap(int position) {
        int targetHeight;
        if (mHeightLimit == -1) {
            targetHeight = height();
        } else {
            targetHeight = mHeightLimit;
        }
        mHeightLimit = targetHeight;

        int targetWidth;
        if (mWidthLimit == -1) {
            targetWidth = width();
        } else {
            targetWidth = mWidthLimit;
        }

        mWidthLimit = targetWidth;
        setLimitSize(targetWidth, mHeightLimit);
        return getFrameBitmap(position);
    }

    /**
     * Fits the frame inside a max-by-max square while keeping its proportions, with truncation.
     * For 800x400 and max 200, the scale is min(0.25, 0.5) = 0.25, giving 200x100. A max that is
     * at least both sides keeps the intrinsic size, and a max below 1 leaves the earlier limits
     * unchanged.
     */
    public void setLimit(int max) {
        if (max < 1) {
            return;
        }
        int width = width();
        int height = height();
        if (max >= width && max >= height) {
            this.mWidthLimit = width;
            this.mHeightLimit = height;
            return;
        }
        float scale = Math.min(((float) max) / width, ((float) max) / height);
        this.mWidthLimit = (int) (((float) width) * scale);
        this.mHeightLimit = (int) (((float) height) * scale);
    }
}
