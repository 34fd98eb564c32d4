/*
 * Applies a style to a bitmap through native code, keeping the prepared content in a native handle
 * between calls. After initialize sets up the native side, transform builds a content handle from
 * the bitmap, color format and mask only when the bitmap or mask object differs from the last
 * call. It then renders the style into a new bitmap of the same size and config. release frees the
 * content handle first and then the native state.
 */
package com.oplus.photoeditor.aifilter.transform;

import android.graphics.Bitmap;

import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.pictureeditorpage.app.aifilter.transform.ITransformProcessor;

/**
 * 颜色转换器
 */
public class ColorTransformProcessor implements ITransformProcessor {
    private static final String TAG = "ColorTransformProcessor";
    /**
     * Native content handle from setContent. The value -1 means none is held.
     */
    public long contentHandle = -1;
    public Bitmap lastBitmap = null;
    public byte[] lastContent = null;
    public boolean initialized = false;

    public ColorTransformProcessor() {
    }

    @Override
    public void initialize() {
        try {
            init();
            initialized = true;
        } catch (Throwable throwable) {
            GLog.e(TAG, "initialize: ", throwable);
            initialized = false;
        }
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void release() {
        try {
            if (contentHandle != -1) {
                destroyContent(contentHandle);
                contentHandle = -1;
            }
            lastBitmap = null;
            lastContent = null;
            destroy();
        } catch (Throwable throwable) {
            GLog.e(TAG, "release: ", throwable);
        }
    }

    @Override
    public Bitmap transform(Bitmap contentBmp, byte[] styleArray, int colorFormat, byte[] segmentMask,
            boolean transferBit) {
        if (contentBmp.isRecycled() || contentBmp.getWidth() <= 0 || contentBmp.getHeight() <= 0) {
            GLog.e(TAG, "transform: contentBmp is invalid!");
            return null;
        }
        if (styleArray == null) {
            // A null style returns the input bitmap itself, so the result may be the same object
            // as the argument.
            return contentBmp;
        }
        // Both are compared by reference, so a new mask array with the same bytes still rebuilds
        // the content handle.
        boolean sameContent = contentBmp == lastBitmap && lastContent == segmentMask;
        boolean hasChanged = !sameContent;
        LogAndStringHelper.logBoolean("transform: hasChanged = ", hasChanged, TAG);
        try {
            if (hasChanged) {
                if (contentHandle != -1) {
                    destroyContent(contentHandle);
                    contentHandle = -1;
                    // After an old handle is destroyed, clearing this means a failed setContent
                    // makes the next call see a change and rebuild.
                    lastBitmap = null;
                }
                contentHandle = setContent(contentBmp, colorFormat, segmentMask);
            }
            lastContent = segmentMask;
            lastBitmap = contentBmp;
            Bitmap resultBmp = Bitmap.createBitmap(contentBmp.getWidth(), contentBmp.getHeight(),
                    contentBmp.getConfig());
            transform(contentHandle, styleArray, resultBmp);
            if (transferBit) {
                // Copies the mutable result into an immutable bitmap and recycles the original, so
                // only one bitmap stays live.
                Bitmap sharedBitmap = Bitmap.createBitmap(resultBmp);
                resultBmp.recycle();
                resultBmp = sharedBitmap;
            }
            return resultBmp;
        } catch (Throwable throwable) {
            GLog.e(TAG, "transform: ", throwable);
            return null;
        }
    }

    private native void init();

    private native long setContent(Bitmap contentBmp, int colorFormat, byte[] segmentMask);

    private native void transform(long contentHandle, byte[] styleArray, Bitmap resultBmp);

    /**
     * destroy content
     *
     * @param contentHandle content handle
     */
    private native void destroyContent(long contentHandle);

    private native void destroy();

    /**
     * generate style
     *
     * @param styleBmp style bitmap
     * @return style array
     */
    public static native byte[] generateStyle(Bitmap styleBmp);

    public static native void emptyCall();
}
