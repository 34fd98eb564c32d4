/*
 * Wraps an ArcSoft beauty-process handle in a guarded lifecycle. initEngine runs the native
 * initialize once. detectFace turns a Bitmap into an RGBA buffer, wraps it in an offscreen image
 * and runs process on it. recoverFace reruns process on that same stored image once a detection
 * has succeeded. The shared state is mState, mHasFaces and a count of in-flight process calls;
 * because the native work runs outside the lock, release uninitializes at once only when nothing
 * is processing, and otherwise marks the engine releasing so the last call to finish does the
 * uninitialize.
 */
package com.oplus.tbluniformeditor.plugins.beauty.engine;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.arcsoft.livebroadcast.ArcSpotlightBeautyProccess;
import com.arcsoft.livebroadcast.ArcSpotlightOffscreen;
import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;

public class BeautyFacePreProcessEngine {
    private static final int ASL_NO_ERROR = 0;
    private static final int CHANNELS = 4;
    private static final int IMG_LIMIT_WIDTH_HEIGHT = 50;
    private static final int STATE_INIT_FAILED = 1002;
    private static final int STATE_INIT_SUCCEED = 1001;
    private static final int STATE_NONE = 1000;
    private static final int STATE_RELEASE = 1004;
    private static final int STATE_RELEASING = 1003;
    private static final String TAG = LogTags.getPluginsImplTag("BeautyFacePreProcessEngine");
    /**
     * Return codes for detectFace, which returns the literals 0, 1 and 2 that match the first
     * three.
     */
    public static final int RESULT_SUCCEED = 0;
    public static final int RESULT_FAILED = 1;
    public static final int RESULT_RELEASE = 2;
    public static final int RESULT_CANCEL = 3;
    private static final int R = 0;
    private static final int G = 1;
    private static final int B = 2;
    private static final int A = 3;
    private ArcSpotlightBeautyProccess mProcess;
    /**
     * Image built by the last detectFace that got as far as creating one; recoverFace processes
     * this same object again.
     */
    private ArcSpotlightOffscreen mArcScreen;
    /**
     * Set by detectFace from its outcome; recoverFace refuses to run unless it is true.
     */
    private boolean mHasFaces = false;
    private boolean mProcessing = false;
    /**
     * Number of detectFace and recoverFace calls currently between their two locked blocks;
     * mProcessing is kept equal to count > 0 so release can tell whether it must defer.
     */
    private int mProcessingCount = 0;
    /**
     * Moves from NONE to INIT_SUCCEED or INIT_FAILED in initEngine, then to RELEASING or RELEASE
     * through release; nothing here sets it back to NONE.
     */
    private int mState = STATE_NONE;

    public BeautyFacePreProcessEngine() {
        this.mProcess = new ArcSpotlightBeautyProccess();
    }

    public synchronized boolean initEngine() {
        // Initialization is tried only once: after a failure, a success or a release, later calls
        // just report whether the state is INIT_SUCCEED.
        if (this.mState != STATE_NONE) {
            return STATE_INIT_SUCCEED == this.mState;
        }
        // Marked failed first, so a nonzero code and an exception both leave INIT_FAILED.
        this.mState = STATE_INIT_FAILED;
        try {
            int errorNum = this.mProcess.initialize();
            if (errorNum == 0) {
                this.mState = STATE_INIT_SUCCEED;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "[initEngine] fail: " + e.getMessage());
        }
        LogUtil.d(TAG, "[initEngine] success: state is " + this.mState);
        return STATE_INIT_SUCCEED == this.mState;
    }

    public synchronized boolean hasInitialized() {
        return STATE_INIT_SUCCEED == this.mState;
    }

    public int detectFace(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            LogUtil.d(TAG, "[detectFace] fail: param is error!");
            return 1;
        }
        // Refuses new work once released, and also while RELEASING, since that state is not
        // INIT_SUCCEED; otherwise it registers this call so a concurrent release defers.
        synchronized (this) {
            if (STATE_RELEASE == this.mState) {
                LogUtil.d(TAG, "[detectFace] fail: had release");
                return 2;
            } else if (STATE_INIT_SUCCEED != this.mState) {
                LogUtil.d(TAG, "[detectFace] fail: had initialize error");
                return 1;
            } else {
                this.mProcessingCount++;
                this.mProcessing = true;
            }
        }
        // Images under 50 pixels on either side are rejected; the count taken above must still be
        // given back, and if a release arrived meanwhile and this was the last call, the
        // uninitialize happens here.
        if (bitmap.getWidth() < 50 || bitmap.getHeight() < IMG_LIMIT_WIDTH_HEIGHT) {
            LogUtil.e(TAG, "[detectFace] fail: bitmap is not meet");
            synchronized (this) {
                this.mProcessing = --this.mProcessingCount > 0;
                if (STATE_RELEASING == this.mState && !this.mProcessing) {
                    releaseInternal();
                }
            }
            return 1;
        }
        int state = 0;
        long startDetectFaceTime = System.currentTimeMillis();
        // The native process runs without holding the lock, so other synchronized calls are not
        // blocked while it works.
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            byte[] data = getBytes(bitmap);
            // 773: image format of the RGBA buffer built by getBytes
            this.mArcScreen = new ArcSpotlightOffscreen(width, height, 773, data);
            state = this.mProcess.process(this.mArcScreen, true, false);
        } catch (Exception e) {
            LogUtil.e(TAG, "[detectFace] fail: " + e.getMessage());
            // An exception is reported the same way as the unknown-error code 1.
            state = 1;
        }
        // Leaves the in-flight count before judging the result, so a pending release still happens
        // even when detection fails; a zero code means faces were found.
        synchronized (this) {
            this.mProcessing = --this.mProcessingCount > 0;
            if (STATE_RELEASING == this.mState && !this.mProcessing) {
                releaseInternal();
            }
            LogUtil.d(TAG, "[detectFace] state: " + state + ", time: " + startDetectFaceTime);
            if (state == ASL_NO_ERROR) {
                setHasFaces(true);
                return 0;
            }
        }
        // Any nonzero code, including one from an exception, clears mHasFaces, which blocks
        // recoverFace until a later detection succeeds.
        LogUtil.w(TAG, "[detectFace] fail: state: " + getErrorMessage(state));
        setHasFaces(false);
        return 1;
    }

    public boolean recoverFace() {
        // Runs only after a successful detectFace on an initialized engine, using the same
        // in-flight bookkeeping as detectFace.
        synchronized (this) {
            if (!this.mHasFaces) {
                return false;
            }
            if (STATE_RELEASE == this.mState) {
                LogUtil.e(TAG, "[recoverFace] fail: had release");
                return false;
            } else if (STATE_INIT_SUCCEED != this.mState) {
                LogUtil.e(TAG, "[recoverFace] fail: had initialize error");
                return false;
            } else {
                this.mProcessingCount++;
                this.mProcessing = true;
            }
        }
        int state = 0;
        try {
            // Reprocesses the stored detect image with the first flag false instead of true.
            state = this.mProcess.process(this.mArcScreen, false, false);
        } catch (Exception e) {
            LogUtil.e(TAG, "[recoverFace] fail: " + e.getMessage());
            state = 1;
        }
        // Gives back the count taken above and performs a deferred release if this was the last
        // in-flight call.
        synchronized (this) {
            this.mProcessing = --this.mProcessingCount > 0;
            if (STATE_RELEASING == this.mState && !this.mProcessing) {
                releaseInternal();
            }
        }
        if (state == ASL_NO_ERROR) {
            return true;
        }
        LogUtil.e(TAG, "[recoverFace] fail: state: " + getErrorMessage(state));
        return false;
    }

    public synchronized void setHasFaces(boolean hasFaces) {
        this.mHasFaces = hasFaces;
    }

    public synchronized boolean hasFaces() {
        return this.mHasFaces;
    }

    /**
     * Does nothing before initEngine or after a finished release; an INIT_FAILED engine is still
     * uninitialized here. While a call is processing, it only marks RELEASING.
     */
    public synchronized void release() {
        if (STATE_NONE == this.mState || STATE_RELEASE == this.mState) {
            return;
        }
        if (this.mProcessing) {
            this.mState = STATE_RELEASING;
        } else {
            releaseInternal();
        }
        LogUtil.d(TAG, "[release] success: done");
    }

    public ArcSpotlightBeautyProccess getProcessHandle() {
        return this.mProcess;
    }

    /**
     * Called with the lock held, either from release or from the last finishing process call; if
     * uninitialize throws, mState keeps its previous value.
     */
    private synchronized void releaseInternal() {
        try {
            this.mProcess.uninitialize();
            this.mState = STATE_RELEASE;
        } catch (Exception e) {
            LogUtil.e(TAG, "[releaseInternal] fail: " + e.getMessage());
        }
    }

    /**
     * Packs the bitmap's ARGB int pixels into row-major bytes in R, G, B, A order, four per pixel;
     * a 100 x 80 bitmap gives 32,000 bytes, and the pixel 0x80FF0000 becomes FF, 00, 00, 80.
     */
    private byte[] getBytes(Bitmap bitmap) {
        long time = System.currentTimeMillis();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        byte[] yBuffer = new byte[width * height * 4];
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int n = (j * width) + i;
                int m = n * 4;
                // Channel values above 127 become negative Java bytes but keep the same 8-bit
                // pattern.
                yBuffer[m + 0] = (byte) Color.red(pixels[n]);
                yBuffer[m + 1] = (byte) Color.green(pixels[n]);
                yBuffer[m + 2] = (byte) Color.blue(pixels[n]);
                yBuffer[m + 3] = (byte) Color.alpha(pixels[n]);
            }
        }
        LogUtil.d(TAG, "[getBytes] time: " + time);
        return yBuffer;
    }

    /**
     * Turns a native status code into text for logs; unlisted codes keep their number in the
     * message.
     */
    private String getErrorMessage(int errorNum) {
        switch (errorNum) {
            case 0:
                return "No error";
            case 1:
                return "Unknown error";
            case 2:
                return "Input invalid parameters";
            case 3:
                return "Unsupported processing";
            case 4:
                return "No enough memory";
            case 5:
                return "Bad state";
            case 6:
                return "Not found necessary file";
            case 7:
                return "Spotlight engine is time expired";
            case 32770:
                return "No face";
            case 32768:
                return "Spotlight engine verify package name failed";
            default:
                return "Excepted error (code: " + errorNum + ")";
        }
    }
}
