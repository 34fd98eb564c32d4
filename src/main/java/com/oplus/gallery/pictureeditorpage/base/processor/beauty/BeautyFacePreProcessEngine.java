/*
 * Wraps a native beauty engine as a face detector with a lifecycle guarded by the instance lock.
 * initEngine moves it from idle to initialized, detectFace turns a bitmap into RGBA bytes and runs
 * the native process, and recoverFace reruns that process on the stored buffer. The native calls
 * run outside the lock, so a release requested meanwhile only marks the state pending, and the
 * detecting call uninitializes once it returns. mEngineState, mIsDetecting and mHasFaces are
 * shared across threads and accessed under the instance lock.
 */
package com.oplus.gallery.pictureeditorpage.base.processor.beauty;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.arcsoft.livebroadcast.ArcSpotlightBeautyProccess;
import com.arcsoft.livebroadcast.ArcSpotlightOffscreen;
import com.oplus.gallery.foundation.util.debug.GLog;

public class BeautyFacePreProcessEngine implements IFaceDetectEngine {
    /**
     * FaceDetectTask returns RESULT_CANCEL for a cancelled job; detectFace returns the other two,
     * and its success code is IFaceDetectEngine.RESULT_SUCCEED (0).
     */
    public static final int RESULT_CANCEL = 3;

    public static final int RESULT_FAILED = 1;

    public static final int RESULT_RELEASE = 2;

    private static final String TAG = "BeautyFacePreProcessEngine";

    /**
     * States: idle until initEngine, initializing during (and after a failed) initialize,
     * initialized on native success, release pending while a native call runs, released after
     * uninitialize.
     */
    private static final int STATE_IDLE = 0;

    private static final int STATE_INITIALIZED = 1;

    private static final int STATE_INITIALIZING = 2;

    private static final int STATE_RELEASE_PENDING = 3;

    private static final int STATE_RELEASED = 4;

    public final ArcSpotlightBeautyProccess mArcEngine;

    public int mEngineState;

    public boolean mHasFaces = false;

    /**
     * Set while detectFace or recoverFace is in its unlocked native call; release reads it to
     * decide whether to defer.
     */
    public boolean mIsDetecting = false;

    /**
     * Buffer built from the last bitmap that passed detectFace's checks, reused by recoverFace.
     */
    public ArcSpotlightOffscreen mOffscreen;

    public BeautyFacePreProcessEngine() {
        mEngineState = STATE_IDLE;
        mArcEngine = new ArcSpotlightBeautyProccess();
    }

    /**
     * If uninitialize throws, the exception is only logged and the state stays as it was.
     */
    public final synchronized void releaseInternal() {
        GLog.d(TAG, "releaseInternal");
        try {
            mArcEngine.uninitialize();
            mEngineState = STATE_RELEASED;
        } catch (Exception ex) {
            GLog.w(TAG, ex);
        }
    }

    // clears the detecting flag on an early return and performs a deferred release
    private synchronized void endDetecting() {
        mIsDetecting = false;
        if (mEngineState == STATE_RELEASE_PENDING) {
            releaseInternal();
        }
    }

    /**
     * Writes four bytes per pixel in R, G, B, A order, row by row. In a 10-pixel-wide bitmap,
     * pixel (x=2, y=1) has index 12 and its bytes start at offset 48.
     */
    public final byte[] toRgbaBytes(Bitmap bitmap) {
        long startTime = System.currentTimeMillis();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        final byte[] bytes = new byte[w * h * 4];
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                final int elementId = y * w + x;
                final int byteId = elementId * 4;
                final int color = pixels[elementId];
                bytes[byteId] = (byte) Color.red(color);
                bytes[byteId + 1] = (byte) Color.green(color);
                bytes[byteId + 2] = (byte) Color.blue(color);
                bytes[byteId + 3] = (byte) Color.alpha(color);
            }
        }
        GLog.d(TAG, "getBytes, time: " + GLog.getTime(startTime));
        return bytes;
    }

    /**
     * Every exit after mIsDetecting is set clears it and carries out a release requested
     * meanwhile. Only a native result of 0 sets mHasFaces and returns RESULT_SUCCEED; a nonzero
     * result clears mHasFaces, while the early input rejections leave it unchanged.
     */
    @Override
    public int detectFace(Bitmap origin) {
        synchronized (this) {
            if (mEngineState == STATE_RELEASED) {
                GLog.d(TAG, "detectFace, had release!");
                return RESULT_RELEASE;
            }
            if (mEngineState != STATE_INITIALIZED) {
                GLog.d(TAG, "detectFace, had initialize error!");
                return RESULT_FAILED;
            }
            mIsDetecting = true;
        }

        if (origin == null || origin.isRecycled()) {
            GLog.d(TAG, "detectFace, param is error!");
            endDetecting();
            return RESULT_FAILED;
        }

        // Either side under 50 pixels is rejected, e.g. 960x40 fails on height.
        if (origin.getWidth() < 50 || origin.getHeight() < 50) {
            GLog.e(TAG, 3, "detectFace, bitmap is not meet");
            endDetecting();
            return RESULT_FAILED;
        }


        long startTime = System.currentTimeMillis();
        int ret = 0;
        try {
            final byte[] buffers = toRgbaBytes(origin);
            mOffscreen = new ArcSpotlightOffscreen(origin.getWidth(), origin.getHeight(),
                    773, buffers);
            ret = mArcEngine.process(mOffscreen, true, false);
        } catch (Exception ex) {
            GLog.w(TAG, ex);
            // An exception counts as code 1, logged as an unknown error.
            ret = 1;
        }

        synchronized (this) {
            mIsDetecting = false;
            // release if try release when detect
            if (mEngineState == STATE_RELEASE_PENDING) {
                releaseInternal();
            }
            GLog.d(TAG, "detectFace, state: " + ret
                    + ", time: " + GLog.getTime(startTime));

            if (ret == 0) {
                setHasFaces(true);

                return RESULT_SUCCEED;
            }
        }
        GLog.w(TAG, "detectFace, state: " + getErrorMessage(ret));
        setHasFaces(false);

        return RESULT_FAILED;
    }

    /**
     * Codes not listed, such as 9, give the generic text with the code appended.
     */
    public final String getErrorMessage(int error) {
        switch (error) {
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
        }
        return "Excepted error (code: " + error + ")";
    }

    public ArcSpotlightBeautyProccess getProcessHandle() {
        return mArcEngine;
    }

    @Override
    public synchronized boolean hasFaces() {
        return mHasFaces;
    }

    /**
     * Initializes only from idle; later calls just report the state. A nonzero code or an
     * exception leaves it initializing, so later calls return false without retrying.
     */
    @Override
    public synchronized boolean initEngine() {
        if (mEngineState != STATE_IDLE) {
            return mEngineState == STATE_INITIALIZED;
        }
        mEngineState = STATE_INITIALIZING;
        try {
            int code = mArcEngine.initialize();
            if (code == 0) {
                mEngineState = STATE_INITIALIZED;
            }
        } catch (Exception ex) {
            GLog.w(TAG, ex);
        }
        GLog.d(TAG, "initEngine: " + mEngineState);
        return mEngineState == STATE_INITIALIZED;
    }

    public synchronized boolean isInitialized() {
        return mEngineState == STATE_INITIALIZED;
    }

    /**
     * Works only when the last detection found faces and the engine is initialized. It follows
     * detectFace's pattern of an unlocked native call plus deferred release, and returns true only
     * for native result 0.
     */
    public boolean recoverFace() {
        synchronized (this) {
            if (!mHasFaces) {
                return false;
            }
            if (mEngineState == STATE_RELEASED) {
                GLog.d(TAG, "recoverFace, had release!");
                return false;
            }
            if (mEngineState != STATE_INITIALIZED) {
                GLog.d(TAG, "recoverFace, had initialize error!");
                return false;
            }
            mIsDetecting = true;
        }

        long startTime = System.currentTimeMillis();
        int ret = 0;
        try {
            ret = mArcEngine.process(mOffscreen, false, false);
        } catch (Exception ex) {
            GLog.w(TAG, ex);
            ret = 1;
        }

        synchronized (this) {
            mIsDetecting = false;
            // release if try release when detect
            if (mEngineState == STATE_RELEASE_PENDING) {
                releaseInternal();
            }

            if (ret != 0) {
                GLog.w(TAG, "recoverFace, state: " + getErrorMessage(ret)
                        + ", time: " + GLog.getTime(startTime));
                return false;
            }
        }

        return true;
    }

    /**
     * No-op when never initialized or already released; otherwise uninitializes now, or marks the
     * release pending if a native call is running.
     */
    @Override public synchronized void release() {
        if (mEngineState == STATE_IDLE || mEngineState == STATE_RELEASED) {
            return;
        }

        GLog.d(TAG, "release");
        if (mIsDetecting) {
            mEngineState = STATE_RELEASE_PENDING;
        } else {
            releaseInternal();
        }
    }

    public synchronized void setHasFaces(boolean hasFaces) {
        mHasFaces = hasFaces;
    }
}
