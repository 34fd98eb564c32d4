/*
 * Copies a Mat's pixel data into a newly allocated primitive array whose element type follows the
 * Mat's depth. The caller chooses the array type by casting the generic result, so a cast that
 * does not match the depth fails in the caller.
 */
package com.soldalix.opencv;

import com.oplus.aiunit.vision.LogTextBuilderUtils;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class MatConverter {

    /**
     * Equal to OpenCV's depth code for 8-bit unsigned data, CvType.CV_8U, so 8-bit Mats come back
     * as byte[].
     */
    public static final int DEPTH_BYTE = 0;

    // Copies the Mat's data into a primitive array matching its depth
    @SuppressWarnings("unchecked")
    public static <T> T toArray(final Mat mat) {
        T arr;
        int depth = CvType.depth(mat.type());
        switch (depth) {
            case DEPTH_BYTE:
                // One element per channel of each pixel: a 336x336 three-channel Mat gives
                // 336*336*3 = 338688 bytes.
                arr = (T) new byte[(int) (mat.total() * mat.channels())];
                mat.get(0, 0, (byte[]) arr);
                break;
            case CvType.CV_16S:
            // Both 16-bit depths share short[], so unsigned values above 32767 read as negative in
            // Java.
            case CvType.CV_16U:
                arr = (T) new short[(int) (mat.total() * mat.channels())];
                mat.get(0, 0, (short[]) arr);
                break;
            case CvType.CV_32S:
                arr = (T) new int[(int) (mat.total() * mat.channels())];
                mat.get(0, 0, (int[]) arr);
                break;
            case CvType.CV_32F:
                arr = (T) new float[(int) (mat.total() * mat.channels())];
                mat.get(0, 0, (float[]) arr);
                break;
            case CvType.CV_64F:
                arr = (T) new double[(int) (mat.total() * mat.channels())];
                mat.get(0, 0, (double[]) arr);
                break;
            default:
                // Any other depth, such as 8-bit signed, is rejected with its type code in the
                // message.
                throw new UnsupportedOperationException(LogTextBuilderUtils.newLogBuilder("Unknown Mat data type").append(mat.type()).toString());
        }
        return arr;
    }
}
