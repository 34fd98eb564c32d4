/*
 * Base for wrappers around a native video handle: subclasses keep the handle in mCvVideoHandle and
 * free it in releaseHandle, while release skips a zero handle and zeroes it afterwards, so
 * repeated calls free it once.
 */
package com.sensetime.classifyapi;

import com.oplus.aiunit.vision.AiUnitUtils;

public abstract class CvHandleBase {
    // Native handle; 0 means not created or already released
    public long mCvVideoHandle;
    /**
     * One-element array that native calls write their result code into; checkResultCode() logs any
     * nonzero value.
     */
    public int[] mResultCode = new int[1];

    public abstract void releaseHandle();

    public void checkResultCode(int resultCode) {
        if (resultCode != 0) {
            AiUnitUtils.logErrorWithTag("Calling native method failed! ResultCode : " , resultCode, "FaceHandleBase");
        }
    }

    public void checkResultCode() {
        checkResultCode(mResultCode[0]);
    }

    public boolean isHandleInitialized() {
        return mCvVideoHandle != 0;
    }

    public void release() {
        if (mCvVideoHandle == 0) {
            return;
        }
        releaseHandle();
        mCvVideoHandle = 0;
    }
}
