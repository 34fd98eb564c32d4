/*
 * Wraps a native video classifier. The constructor creates the handle from a model path and a
 * license path. cvVideoLabelDetect runs detection and logs a failing result code.
 * stopClassifyDetect halts detection on a live handle, and release frees the handle through
 * releaseHandle.
 */
package com.sensetime.classifyapi;

import android.text.TextUtils;

import com.sensetime.classifyapi.model.CvVideoLabel;

public class CvVideoClassify extends CvHandleBase {
    public CvVideoClassify(String model_path,String licensePath) {
        mCvVideoHandle=CvVideoLibrary.createVideoClassify(model_path, licensePath);
    }

    public CvVideoLabel[] cvVideoLabelDetect(String model_path) {
        // Asks for a single label by default.
        return cvVideoLabelDetect(model_path, 1);
    }

    public String getVersion() {
        return CvVideoLibrary.getVersion();
    }

    @Override
    public void releaseHandle() {
        if (mCvVideoHandle==0){
            return;
        }
        CvVideoLibrary.destroyVideoClassify(mCvVideoHandle);
        mCvVideoHandle=0;
    }

    public void stopClassifyDetect(){
        if (mCvVideoHandle ==0){
            return ;
        }
        CvVideoLibrary.cvVideoClassifyStop(mCvVideoHandle);
    }


    public CvVideoLabel[] cvVideoLabelDetect(String model_path, int detectNum) {
        if (TextUtils.isEmpty(model_path)) {
            return null;
        }
        // Negative counts are clamped to zero, e.g. -3 becomes 0; positive counts pass through
        // unchanged.
        detectNum=detectNum<0?0:detectNum;
        // Preset to -1 so that a failure is still logged if the native call leaves the code
        // unwritten.
        mResultCode[0] = -1;
        CvVideoLabel[] labels = CvVideoLibrary.cvVideoLabelDetect(mCvVideoHandle, model_path, detectNum, mResultCode);
        checkResultCode();
        return labels;
    }
}
