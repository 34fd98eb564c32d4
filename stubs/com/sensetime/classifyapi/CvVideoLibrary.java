package com.sensetime.classifyapi;

import com.sensetime.classifyapi.model.CvVideoLabel;

/**
 * Stand-in for the video classification native library. Neither the library nor its model is part
 * of this build: creating a classifier gives handle 0, and detection writes -1 into the result
 * code and finds no labels.
 */
public final class CvVideoLibrary {
    /** Result code written when the native library is missing. */
    public static final int ERROR_UNAVAILABLE = -1;

    private CvVideoLibrary() {}

    public static long createVideoClassify(String modelPath, String licensePath) {
        return 0L;
    }

    public static void destroyVideoClassify(long handle) {}

    public static void cvVideoClassifyStop(long handle) {}

    public static String getVersion() {
        return "";
    }

    public static CvVideoLabel[] cvVideoLabelDetect(long handle, String videoPath, int detectNum, int[] resultCode) {
        if (resultCode != null && resultCode.length > 0) {
            resultCode[0] = ERROR_UNAVAILABLE;
        }
        return new CvVideoLabel[0];
    }
}
