/*
 * Serves as the base for native model handles: subclasses supply the load, release and execute
 * calls, and this class checks arguments, tracks the handle and logs each native status. A handle
 * of -1 means not loaded. init treats any value below 1 as a failed load, and release treats 0 or
 * less as nothing to free.
 */
package com.cv.imageapi.crop;

import android.util.Log;

import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.AiUnitUtils;
import com.oplus.aiunit.vision.TextFormatter;
import com.oplus.aiunit.vision.LogMessageBuilder;

public abstract class CvHandleBase {
    public long handle = -1;
    /**
     * One-element status array that subclasses pass to native code as an out-parameter; checkRet
     * reads it after each call.
     */
    public int[] ret = {-1};
    private String TAG;

    public CvHandleBase(String tag) {
        TAG = tag;
    }

    public abstract long initFromNative(String filePath);

    private void checkRet(String process) {
        if (ret[0] != 0) {
            TextFormatter.logErrorBuilder(LogMessageBuilder.concatLogBuilder(process, " fail! Error code "),
                    ret[0], TAG);
        } else {
            Log.i(TAG, process + " success!");
        }
    }

    public void execute(byte[] imageBytes, int width, int height, float dpi) {
        if (imageBytes == null || width <= 0 || height <= 0 || dpi <= 0) {
            Log.e(TAG, AiUnitUtils.newBuilderConcat("Pixel is null or [", width, ", ", height,
                    "] with ratio ").append(dpi).append(" not valid!")
                    .toString());
            return;
        }
        if (handle == -1) {
            Log.e(TAG, "Crop has not been init!");
            return;
        }
        ret[0] = executeFromNative(imageBytes, width, height, dpi);
        checkRet("Execute single model");

    }

    public abstract int executeFromNative(byte[] imageBytes, int width, int height, float dpi);


    public long getHandle() {
        return handle;
    }

    /**
     * Releases and reloads if a handle is already loaded. Returns 0 whenever the native load gives
     * a handle of 1 or more, even if ret then holds a nonzero status, which is only logged; on a
     * failed load, handle keeps the value that was returned.
     */
    public int init(String filePath) {
        if (filePath == null) {
            Log.e(TAG, "Model path is null!");
            return -1;
        }
        if (handle > 0) {
            Log.w(TAG, "handle has been init!");
            release();
        }
        this.handle = initFromNative(filePath);
        TextFormatter.logDebugBuilder(LogMessageBuilder.newLogBuilder("handle is : "), handle, TAG);
        if (handle < 1) {
            Log.e(TAG, LogMessageBuilder.newLogBuilder("handle is failed: ").append(handle)
                    .toString());
            return -1;
        }
        checkRet(CommonMathUtils.concat("Init handle from ", filePath));
        return 0;
    }

    public int release() {
        if (handle <= 0) {
            Log.w(TAG, "Handle has not been init!");
            return -1;
        }
        Log.i(TAG, "Release handle!");
        releaseFromNative();
        handle = -1;
        return 0;
    }

    public abstract int releaseFromNative();
}
