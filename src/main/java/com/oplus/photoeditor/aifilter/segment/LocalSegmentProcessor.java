/*
 * Runs on-device foreground segmentation through native code and caches the last mask. initialize
 * must run first: it builds the model path, creates the cache and library directories, and stores
 * the native handle that segment passes to the native call. segment returns the cached mask while
 * the same Bitmap instance is passed again. release drops the cache and frees the handle.
 */
package com.oplus.photoeditor.aifilter.segment;

import android.content.Context;
import android.graphics.Bitmap;

import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.editingvvm.component.aifilter.AiFilterModelConfig;
import com.oplus.gallery.pictureeditorpage.app.aifilter.common.AiFilterHelper;
import com.oplus.gallery.pictureeditorpage.app.aifilter.segment.ISegmentProcessor;
import com.oplus.gallery.standard_lib.file.File;

import org.jetbrains.annotations.NotNull;

/**
 * Local segment processor
 */
public class LocalSegmentProcessor implements ISegmentProcessor {
    private static final String TAG = "LocalSegmentProcessor";
    /**
     * Handle returned by native init. The value -1 means none is held, and release checks for it
     * before calling destroy.
     */
    public long nativeHandle = -1;
    public Context mContext;
    public Bitmap lastBitmap;
    public byte[] cachedMask;
    public boolean initialized = false;

    public LocalSegmentProcessor(Context context) {
        this.mContext = context;
    }

    @Override
    public void initialize() {
        GLog.d(TAG, "initialize: ");
        String modelFile = AiFilterHelper.getCurrentComponentPath() + File.separator
                + "model.data";
        String cacheDir = mContext.getFilesDir().getAbsolutePath() + File.separator
                + AiFilterModelConfig.AI_FILTER_SEGMENT_CACHE_DIR_PATH;
        String libDir = mContext.getFilesDir().getAbsolutePath() + File.separator
                + AiFilterModelConfig.AI_FILTER_SEGMENT_LIB_DIR_PATH;
        FileOperationUtils.ensureMakeDirectory(new File(cacheDir));
        FileOperationUtils.ensureMakeDirectory(new File(libDir));
        try {
            // If init throws, initialized stays false and nativeHandle keeps its previous value.
            nativeHandle = init(modelFile, cacheDir, libDir);
            initialized = true;
        } catch (Throwable throwable) {
            initialized = false;
            GLog.e(TAG, "initialize: ", throwable);
        }
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void release() {
        lastBitmap = null;
        cachedMask = null;
        if (nativeHandle != -1) {
            GLog.d(TAG, "release: ");
            try {
                destroy(nativeHandle);
            } catch (Throwable throwable) {
                GLog.e(TAG, "release: ", throwable);
            }
            // Reset even when destroy throws, so a second release skips destroy.
            nativeHandle = -1;
        }
        initialized = false;
    }

    @Override
    public byte[] segment(@NotNull Bitmap contentBmp) {
        if (contentBmp.isRecycled() || contentBmp.getWidth() <= 0 || contentBmp.getHeight() <= 0) {
            GLog.e(TAG, "transform: contentBmp is invalid!");
            return null;
        }

        // This is reference equality: another Bitmap with identical pixels counts as changed,
        // while the same object edited in place gets the old mask back.
        boolean hasChanged = contentBmp != lastBitmap;
        LogAndStringHelper.logBoolean("segment: hasChanged = ", hasChanged, TAG);
        if (!hasChanged && cachedMask != null) {
            return cachedMask;
        }
        // Recorded before the native call. If that call fails, cachedMask is nulled, so the cache
        // check above fails and the next call with this bitmap retries.
        this.lastBitmap = contentBmp;
        int width = contentBmp.getWidth();
        int height = contentBmp.getHeight();
        // Holds one mask value per pixel, filled in place by the native call; for example, 1920 x
        // 1080 gives 2,073,600 entries.
        char[] segmentResult = new char[width * height];
        try {
            segment(nativeHandle, contentBmp, segmentResult);
        } catch (Throwable throwable) {
            GLog.e(TAG, "segment: throwable = ", throwable);
            cachedMask = null;
            return null;
        }
        cachedMask = new byte[width * height];
        // Each char is narrowed to its low 8 bits, so a value of 255 becomes byte -1 when read in
        // Java.
        for (int i = 0; i < width * height; i++) {
            cachedMask[i] = (byte) segmentResult[i];
        }
        return cachedMask;
    }

    /**
     * Returns the handle used by segment and destroy; it is called only from initialize.
     */
    private native long init(String modelFile, String cacheDir, String libDir);

    /**
     * 销毁前景分割接口
     *
     * @param nativeHandle 前景分割接口句柄
     */
    private native void destroy(long nativeHandle);

    /**
     * 分割包含的元素
     *
     * @param nativeHandle 前景分割接口句柄
     * @param bitmap 输入的图像
     * @param mask 分割的mask
     */
    private native void segment(long nativeHandle, Bitmap bitmap, char[] mask);
}
