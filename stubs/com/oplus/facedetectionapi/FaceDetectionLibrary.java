// Stand-in for the face detection SDK's native library. Its model is not rebuilt: no handle is
// made (0, with an error code) and detection finds no face.
package com.oplus.facedetectionapi;

import com.oplus.facedetectionapi.model.FaceInfo;

public final class FaceDetectionLibrary {
    public static final int ERROR_NO_MODEL = -1;

    private FaceDetectionLibrary() {
    }

    public static void cvFaceShowInsideModel() {
    }

    /**
     * In this stub, ignores the model path and flags and gives a 0 handle; the real library loads
     * the model into a detector.
     */
    public static long cvFaceCreateDetector(String modelPath, int flags) { return 0L; }

    public static void cvFaceDestroyDetector(long handle) {
    }

    public static float getDetectThreshold(long handle, int[] resultCode) {
        setError(resultCode);
        return 0f;
    }

    public static void setDetectThreshold(long handle, float threshold, int[] resultCode) { setError(resultCode); }

    /**
     * In this stub, finds no face and sets the error code, whereas the real detector searches the
     * pixels.
     */
    public static FaceInfo[] cvFaceDetectInts(long handle, int[] pixels, int format, int width, int height, int stride,
                                              int orientation, int[] resultCode) {
        setError(resultCode);
        return new FaceInfo[0];
    }

    public static FaceInfo[] cvFaceDetectBytes(long handle, byte[] pixels, int format, int width, int height, int stride,
                                               int orientation, int[] resultCode) {
        setError(resultCode);
        return new FaceInfo[0];
    }

    private static void setError(int[] resultCode) {
        if (resultCode != null && resultCode.length > 0) {
            resultCode[0] = ERROR_NO_MODEL;
        }
    }
}
