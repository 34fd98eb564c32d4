/*
 * Wraps a native image library behind a handle. The constructor creates the handle from three path
 * strings and an int. The instance methods call static wrappers on that handle, logging a begin
 * line, the result and the elapsed milliseconds around each call. destory() releases the two init
 * states and then the handle. The static wrappers are one-to-one forwards to private native
 * methods, and loadLibrary and unloadLibrary share the libraryLoaded flag under the class lock, so
 * a second loadLibrary does not call load again until unloadLibrary has run.
 */
package com.ai.slp.imageclip;

import android.content.Context;
import android.graphics.Bitmap;

import com.ai.slp.library.base.exception.BASE_ERRORS;
import com.ai.slp.library.base.exception.SlpRuntimeException;
import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.LogAndStringHelper;
import com.sybetro.library.common.log.Logs;
import com.sybetro.library.common.log.SlpLogs;

public final class IVGNative {
    /**
     * Final and set once in the constructor. destory() does not change it, so the instance should
     * not be used after destory().
     */
    public final long handle;
    /**
     * True only after a successful load and until unloadLibrary runs. It is read and written under
     * the class lock in those two methods.
     */
    public static boolean libraryLoaded;

    /**
     * A 0 handle throws an ERROR_AUTH exception, so any constructed instance holds a non-zero
     * handle. nativeCreateT does not read handle, which lets it run before the field is assigned.
     */
    public IVGNative(Context context, String[] args, int loLevel) {
        this.handle = this.nativeCreateT(context, args, loLevel);
        if (this.handle == 0L) {
            throw new SlpRuntimeException(BASE_ERRORS.ERROR_AUTH, "IVGNative Create Error");
        }
    }

    public static long createHandle(Context context, int buSize, String cPath, String mPath, String tPath) {
        return nativeCreate(context, buSize, cPath, mPath, tPath);
    }

    public static void destroyRejectInfer(long handle) {
        nativeRejectInferDestory(handle);
    }

    public static int processToFile(long handle, long id, String image, String oEmbed) {
        return nativeProcessToFile(handle, id, image, oEmbed);
    }

    public static int processBitmapToFile(long handle, long id, Bitmap bitmap, String oEmbed) {
        return nativeProcessBitmapToFile(handle, id, bitmap, oEmbed);
    }

    public static void destroyHandle(long handle) {
        nativeDestory(handle);
    }

    public static int configHandle(long handle, String mPath, int thread, int payload, int keep, String cPath) {
        return nativeConfig(handle, mPath, thread, payload, keep, cPath);
    }

    public static int processBitmapToCache(long handle, long id, Bitmap bitmap, float threshold) {
        return nativeProcessBitmapToCache(handle, id, bitmap, threshold);
    }

    public static int delInCache(long handle, long id) {
        return nativeDelInCache(handle, id);
    }

    public static int syncCacheToFile(long handle) {
        return nativeSyncCacheToFile(handle);
    }

    public static int inferInit(long handle, String text, int w, int h) {
        return nativeInferInit(handle, text, w, h);
    }

    public static void inferDestroy(long handle) {
        nativeInferDestory(handle);
    }

    public static int rejectInferInit(long handle, String text, int w, int h) {
        return nativeRejectInferInit(handle, text, w, h);
    }

    /**
     * Returns false both when the library is already loaded and when load fails; only the
     * failed-load case leaves libraryLoaded false.
     */
    public static synchronized boolean loadLibrary(String library) {
        if (libraryLoaded) {
            return false;
        }
        boolean ok = load(library);
        libraryLoaded = ok;
        return ok;
    }

    public static synchronized void unloadLibrary() {
        if (!libraryLoaded) {
            return;
        }
        // The flag is cleared before the native unload, so the next loadLibrary calls load again
        // even if unload throws.
        libraryLoaded = false;
        unload();
    }

    private static native boolean load(String library);

    private static native void unload();

    public static native long nativeGetLength(String path);

    public static native int nativeFileDetect(String path);

    public static native int nativeIsValid(String path);

    public static native int nativeIDExist(String path, long id);

    private static native long nativeCreate(Context context, int buSize, String cPath, String mPath, String tPath);

    private static native void nativeDestory(long handle);

    private static native int nativeConfig(long handle, String mPath, int thread, int payload, int keep, String cPath);

    private static native int nativeGenIvfPQ(String quant, String ivfPQ, int threads, int inverted, int pq, String vector);

    private static native int nativeInferInit(long handle, String text, int w, int h);

    private static native void nativeInferDestory(long handle);

    private static native int nativeSyncCacheToFile(long handle);

    private static native int nativeProcessBitmapToFile(long handle, long id, Bitmap bitmap, String oEmbed);

    private static native int nativeProcessToFile(long handle, long id, String image, String oEmbed);

    private static native int nativeProcessBitmapToCache(long handle, long id, Bitmap bitmap, float threshold);

    private static native int nativeDelInCache(long handle, long id);

    private static native int nativeRejectInferInit(long handle, String text, int w, int h);

    private static native void nativeRejectInferDestory(long handle);

    private static native int nativeImageEmbeddingDimSize(long handle);

    private static native long nativeSDKVersion(long[] result, int len);

    public static native void nativeLogLevel(int level);

    /**
     * Both init-state releases run before destroyHandle, so each of them still receives the handle
     * before it is destroyed.
     */
    public void destory() {
        nativeInferDestoryT();
        nativeRejectInferDestoryT();
        nativeDestoryT();
    }

    /**
     * Each timed wrapper follows one pattern: log a Begin line, take currentTimeMillis, call the
     * static wrapper with this handle, then log the result and elapsed time with a /ms suffix.
     * appContext is passed as the id argument, not as a context.
     */
    public int nativeProcessBitmapToCache(final long appContext, final Bitmap bitmap, final float rank) {
        SlpLogs.LogImpl logger = Logs.DEBUG;
        logger.logBack(1, CommonMathUtils.concat3("Call [", "nativeProcessBitmapToCache", "] Begin"));
        long currentTimeMillis = System.currentTimeMillis();
        Integer result = IVGNative.processBitmapToCache(handle, appContext, bitmap, rank);
        logger.logBack(1, LogAndStringHelper.appendElapsedTime(currentTimeMillis,
                new StringBuilder().append("Call [").append("nativeProcessBitmapToCache").append("] = [")
                        .append(result).append("] => "), "/ms"));
        return result;
    }

    /**
     * appContext is the id passed to delInCache.
     */
    public int nativeDelInCache(final long appContext) {
        SlpLogs.LogImpl logger = Logs.DEBUG;
        logger.logBack(1, CommonMathUtils.concat3("Call [", "nativeDelInCache", "] Begin"));
        long currentTimeMillis = System.currentTimeMillis();
        Integer result = IVGNative.delInCache(handle, appContext);
        logger.logBack(1, LogAndStringHelper.appendElapsedTime(currentTimeMillis,
                new StringBuilder().append("Call [").append("nativeDelInCache").append("] = [")
                        .append(result).append("] => "), "/ms"));
        return result;
    }

    /**
     * Goes through ImageClipNative.callTimed with a callback, instead of the inline logging the
     * other wrappers use. strings needs at least three elements, mapped in order to cPath, mPath
     * and tPath, and intParam becomes buSize; fewer elements throw ArrayIndexOutOfBoundsException
     * inside the callback.
     */
    public long nativeCreateT(final Context args, final String[] strings, final int intParam) {


        return ImageClipNative.callTimed("nativeCreate", new ImageClipNative.NativeCall<Long>() {
            @Override
            public Long run() {
                return IVGNative.createHandle(args, intParam, strings[0], strings[1], strings[2]);

            }
        });

    }

    /**
     * intParam is the mPath string. thread, payload and keep are fixed values and cPath is passed
     * empty, so only mPath varies between calls.
     */
    public int nativeConfig(final String intParam) {
        SlpLogs.LogImpl logger = Logs.DEBUG;
        logger.logBack(1, CommonMathUtils.concat3("Call [", "nativeConfig", "] Begin"));
        long currentTimeMillis = System.currentTimeMillis();
        Integer result = IVGNative.configHandle(handle, intParam, 100, 1, 100000, "");
        logger.logBack(1, LogAndStringHelper.appendElapsedTime(currentTimeMillis,
                new StringBuilder().append("Call [").append("nativeConfig").append("] = [")
                        .append(result).append("] => "), "/ms"));
        return result;
    }

    /**
     * intParam is the text; args and loLevel are passed through unchanged as w and h.
     */
    public int nativeInferInitT(final String intParam, final int args, final int loLevel) {
        SlpLogs.LogImpl logger = Logs.DEBUG;
        logger.logBack(1, CommonMathUtils.concat3("Call [", "nativeInferInit", "] Begin"));
        long currentTimeMillis = System.currentTimeMillis();
        Integer result = IVGNative.inferInit(handle, intParam, args, loLevel);
        logger.logBack(1, LogAndStringHelper.appendElapsedTime(currentTimeMillis,
                new StringBuilder().append("Call [").append("nativeInferInit").append("] = [")
                        .append(result).append("] => "), "/ms"));
        return result;
    }

    /**
     * Void calls log a null result where the other wrappers log a return code.
     */
    public void nativeInferDestoryT() {
        SlpLogs.LogImpl logger = Logs.DEBUG;
        logger.logBack(1, CommonMathUtils.concat3("Call [", "nativeInferDestory", "] Begin"));
        long currentTimeMillis = System.currentTimeMillis();
        IVGNative.inferDestroy(handle);
        logger.logBack(1, LogAndStringHelper.appendElapsedTime(currentTimeMillis,
                new StringBuilder().append("Call [").append("nativeInferDestory").append("] = [")
                        .append((Object) null).append("] => "), "/ms"));
    }

    public void nativeDestoryT() {
        SlpLogs.LogImpl logger = Logs.DEBUG;
        logger.logBack(1, CommonMathUtils.concat3("Call [", "nativeDestory", "] Begin"));
        long currentTimeMillis = System.currentTimeMillis();
        IVGNative.destroyHandle(handle);
        logger.logBack(1, LogAndStringHelper.appendElapsedTime(currentTimeMillis,
                new StringBuilder().append("Call [").append("nativeDestory").append("] = [")
                        .append((Object) null).append("] => "), "/ms"));
    }

    /**
     * Static and unlogged. It reorders the arguments: rank becomes quant, oRank becomes ivfPQ and
     * args becomes threads, while inverted, pq and vector are fixed.
     */
    public static int nativeGenIvfPQT(final int args, final String rank, final String oRank) {
        return nativeGenIvfPQ(rank, oRank, args, 100, 1, "");
    }

    public int nativeSyncCacheToFile() {
        SlpLogs.LogImpl logger = Logs.DEBUG;
        // method in
        logger.logBack(1, CommonMathUtils.concat3("Call [", "nativeSyncCacheToFile", "] Begin"));
        long currentTimeMillis = System.currentTimeMillis();
        Integer result = IVGNative.syncCacheToFile(handle);
        // method out
        logger.logBack(1, LogAndStringHelper.appendElapsedTime(currentTimeMillis,
                new StringBuilder().append("Call [").append("nativeSyncCacheToFile").append("] = [")
                        .append(result).append("] => "), "/ms"));
        return result;
    }

    /**
     * appContext is the id and oRank the oEmbed argument; the bitmap is passed unchanged.
     */
    public int nativeProcessBitmapToFileT(final long appContext, final Bitmap args, final String oRank) {
        SlpLogs.LogImpl logger = Logs.DEBUG;
        logger.logBack(1, CommonMathUtils.concat3("Call [", "nativeProcessBitmapToFile", "] Begin"));
        long currentTimeMillis = System.currentTimeMillis();
        Integer result = IVGNative.processBitmapToFile(handle, appContext, args, oRank);
        logger.logBack(1, LogAndStringHelper.appendElapsedTime(currentTimeMillis,
                new StringBuilder().append("Call [").append("nativeProcessBitmapToFile").append("] = [")
                        .append(result).append("] => "), "/ms"));
        return result;
    }


    /**
     * Same as the bitmap variant, except that the image is passed as the string args instead of a
     * Bitmap.
     */
    public int nativeProcessToFileT(final long appContext, final String args, final String oRank) {
        SlpLogs.LogImpl logger = Logs.DEBUG;
        logger.logBack(1, CommonMathUtils.concat3("Call [", "nativeProcessToFile", "] Begin"));
        long currentTimeMillis = System.currentTimeMillis();
        Integer result = IVGNative.processToFile(handle, appContext, args, oRank);
        logger.logBack(1, LogAndStringHelper.appendElapsedTime(currentTimeMillis,
                new StringBuilder().append("Call [").append("nativeProcessToFile").append("] = [")
                        .append(result).append("] => "), "/ms"));
        return result;
    }

    /**
     * Unlike the other wrappers, the log label is built from the text argument, so log lines for
     * different texts can be told apart.
     */
    public int nativeRejectInferInitT(final String intParam, final int args, final int loLevel) {
        String callName = CommonMathUtils.concat("nativeRejectInferInit -> ", intParam);
        SlpLogs.LogImpl logger = Logs.DEBUG;
        logger.logBack(1, CommonMathUtils.concat3("Call [", callName, "] Begin"));
        long currentTimeMillis = System.currentTimeMillis();
        Integer result = IVGNative.rejectInferInit(handle, intParam, args, loLevel);
        logger.logBack(1, LogAndStringHelper.appendElapsedTime(currentTimeMillis,
                new StringBuilder().append("Call [").append(callName).append("] = [")
                        .append(result).append("] => "), "/ms"));
        return result;
    }

    public void nativeRejectInferDestoryT() {
        SlpLogs.LogImpl logger = Logs.DEBUG;
        logger.logBack(1, CommonMathUtils.concat3("Call [", "nativeRejectInferDestory", "] Begin"));
        long currentTimeMillis = System.currentTimeMillis();
        IVGNative.destroyRejectInfer(handle);
        logger.logBack(1, LogAndStringHelper.appendElapsedTime(currentTimeMillis,
                new StringBuilder().append("Call [").append("nativeRejectInferDestory").append("] = [")
                        .append((Object) null).append("] => "), "/ms"));
    }

}
