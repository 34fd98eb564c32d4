/*
 * Geometry helpers for OCR: applying a 3x3 homography to point arrays in place, and measuring two
 * sides of a four-point quadrilateral.
 */
package com.oplus.supertext.core.utils;

import com.oplus.aiunit.vision.LogMessageBuilder;

/**
 * Ocr工具类
 */
public class OcrUtils {

    private static final String TAG = "OcrUtils";

    /**
     * 透视变换
     *
     * @param inOutPts 待投影/输出数组
     * @param homoMatrix  单应矩阵
     * @param ratio        坐标比例
     * @return 是否变换成功
     */
    public static int doPerspectiveWarp(
            double[] inOutPts, double[] homoMatrix, double ratio) {
        if (inOutPts == null || inOutPts.length == 0 || inOutPts.length % 2 != 0) {
            LogUtils.e(TAG, "doPerspectiveWarp - illegal pts");
            return 1;
        }
        if (homoMatrix == null || 9 != homoMatrix.length) {
            LogUtils.e(TAG, "doPerspectiveWarp - illegal matrix");
            return 2;
        }
        if (0 == ratio) {
            LogUtils.e(TAG, "doPerspectiveWarp - illegal scale");
            return 3;
        }
        try {
            for (int i = 0; i < inOutPts.length; i += 2) {
                double x = inOutPts[i] * ratio;
                double y = inOutPts[i + 1] * ratio;
                double xNew = homoMatrix[0] * x + homoMatrix[1] * y + homoMatrix[2];
                double yNew = homoMatrix[3] * x + homoMatrix[4] * y + homoMatrix[5];
                double zNew = homoMatrix[6] * x + homoMatrix[7] * y + homoMatrix[8];
                // With an identity matrix and ratio 2, the point (3,4) is scaled to (6,8), maps to
                // (6,8,1), and comes back as (3,4). A zNew of 0 yields infinite or NaN values,
                // because double division does not throw.
                inOutPts[i] = xNew / zNew / ratio;
                inOutPts[i + 1] = yNew / zNew / ratio;
            }
            return 0;
        } catch (Exception e) {
            LogUtils.e(TAG, LogMessageBuilder
                    .newLogBuilder("doPerspectiveWarp - Exception: ").append(e.toString()).toString());
            return -1;
        }
    }

    /**
     * 获得矩形两条边的长度
     *
     * @param isRectPts 长度是8的四个点
     * @return 两条边的长度
     */
    public static double[] getSizeOfRectPoints(double[] isRectPts) {
        if (isRectPts == null || 8 != isRectPts.length) {
            StringBuilder stringBuilder = LogMessageBuilder.newLogBuilder("getSizeOfRectPoints - illegal input ").append(isRectPts == null ? "null" : isRectPts.length);
            LogUtils.e(TAG, stringBuilder.toString());
            return null;
        }
        double dH = Math.sqrt(Math.pow(isRectPts[0] - isRectPts[2], 2) + Math.pow(isRectPts[1] - isRectPts[3], 2));
        double dW = Math.sqrt(Math.pow(isRectPts[0] - isRectPts[4], 2) + Math.pow(isRectPts[1] - isRectPts[5], 2));
        return new double[] {dH, dW};
    }
}
