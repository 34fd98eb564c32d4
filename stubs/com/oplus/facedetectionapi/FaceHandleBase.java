// Stand-in for the face SDK's native-handle base: the handle, the native result code slot, and a
// reusable conversion buffer.
package com.oplus.facedetectionapi;

import android.util.Log;

public abstract class FaceHandleBase {
    public static final int RESULT_OK = 0;

    protected long mCvFaceHandle;
    protected final int[] mResultCode = new int[1];
    private byte[] mBuffer;

    public abstract void releaseHandle();

    public void release() {
        releaseHandle();
        mCvFaceHandle = 0L;
        mBuffer = null;
    }

    protected void checkResultCode() {
        checkResultCode(mResultCode[0]);
    }

    /** Logs a code other than RESULT_OK. */
    protected void checkResultCode(int code) {
        if (code != RESULT_OK) {
            Log.w("FaceHandleBase", "face sdk result code: " + code);
        }
    }

    /** A BGR buffer for a width x height picture, reused while it is big enough. */
    protected byte[] createBufferIfNeed(int width, int height) {
        int size = Math.max(0, width * height * 3);
        if (mBuffer == null || mBuffer.length < size) {
            mBuffer = new byte[size];
        }
        return mBuffer;
    }
}
