/*
 * Declares the static JNI entry points into the native face library. Every method here is native
 * and needs that library loaded first, or the call fails with UnsatisfiedLinkError. The engines
 * are handle based: a create call returns a long handle, operations take that handle, and the
 * matching destroy call frees it, for example cvFaceCreateAttribute with cvFaceDestroyAttribute,
 * or cvFaceCreateMatrixAttribute with cvFaceDestroyMatrixAttribute. Most operations report status
 * through an int[] resultCode argument instead of the return value; FaceAttribute reads element
 * zero after cvFaceMatrixAttributeBytes and passes it to checkResultCode.
 */
package com.oplus.faceapi;

import com.oplus.faceapi.model.FaceAction;
import com.oplus.faceapi.model.FaceAttrInfo;
import com.oplus.facedetectionapi.model.FaceInfo;

/**
 * Face library
 */
public class FaceLibrary {
    // 设置环境
    public static native int setenv(String name, String value, boolean overwrite);

    // 设置DEBUG
    public static native void setDebug(boolean debug);

    /**
     * The byte-array and string forms of license setup both return an int status.
     */
    public static native int initLiscence(byte[] license);

    public static native int initLiscenceStr(String license);

    /*
     * 创建人脸跟踪对象。
     */
    public static native long cvFaceCreateTracker(String modelDir, String modelFile, int detectorType);

    /**
     * Frees a tracker handle from cvFaceCreateTracker; the handle must not be used afterwards.
     */
    public static native void cvFaceDestroyTracker(long trackHandle);

    /*
     * 重置所有 trajectory 信息。
     */
    public static native void cvFaceResetTracker(long trackHandle);

    /*
     * 跟踪指定图像内容中的人脸位置。
     */
    public static native FaceInfo[] cvFaceTrackBytes(long handle, byte[] frameBuffer, int fmt, int width,
                                                     int height, int stride, int rotateAngle, int[] resultCode);

    /**
     * Int-pixel form of the byte tracking call; it takes a row width step, a rotation flag and a
     * mirror flag passed as an int.
     */
    public static native FaceInfo[] cvFaceTrackInts(long trackHandle, int[] pixelBuffer, int width, int height,
                                                    int widthStep, int rotationFlag, int isMirror, int[] resultCode);

    /**
     * The tracker setters take the tracker handle and return an int status.
     */
    public static native int cvFaceTrackSetDetectInterval(long trackHandle, int interval);

    /*
     * 设定人脸对齐阀值。
     */
    public static native int cvFaceTrackSetAlignThreshold(long trackHandle, int threshold);

    public static native int cvFaceTrackSetDetectFaceCntLimit(long trackHandle, int faceCntLimit);

    /*
     * 人脸属性解析对象。
     */
    public static native long cvFaceCreateAttribute(String modelFile, int resizeFlags);

    /**
     * Pairs with cvFaceCreateAttribute; FaceAttribute calls it from releaseHandle.
     */
    public static native void cvFaceDestroyAttribute(long attributeHandle);

    /*
     * 解析指定图像内容中的人脸信息。
     */
    public static native FaceAttrInfo cvFaceAttributeBytes(long handle, byte[] frameBuffer, int fmt, int width,
                                                           int height, int stride, FaceInfo faceInfo, int[] resultCode);

    /**
     * Takes the same inputs as the byte form, but the pixels are packed in an int array and the
     * row length is given as widthStep.
     */
    public static native FaceAttrInfo cvFaceAttributeInts(long faceHandle, int[] pixelBuffer, int fmt, int width,
                                                          int height, int widthStep, FaceInfo faceInfo, int[] resultCode);

    /*
     * 获取人脸特征
     */
    public static native byte[] cvFaceGetFeatureBytes(long attributeHandle, byte[] frameBuffer, int fmt, int width,
                                                      int height, int stride, FaceInfo faceInfo, int[] resultCode);

    /**
     * Feature extraction returns the feature as a byte array, the same type cvFaceCompareFeature
     * takes as feature1 and feature2.
     */
    public static native byte[] cvFaceGetFeatureInts(long attributeHandle, int[] pixelBuffer, int fmt, int width,
                                                     int height, int widthStep, FaceInfo faceInfo, int[] resultCode);

    /**
     * Builds a handle from a serialized buffer instead of a model file.
     */
    public static native long cvFaceDeserialize(byte[] serializedBuffer);

    /*
     * 计算平均亮度
     */
    public static native float averageBrightness(Byte[] buffer, int left, int top, int right, int bottom, int imgWidth,
                                                 int imgHeight, int imgStride);

    /**
     * Takes no handle, only a face and a pixel format.
     */
    public static native FaceAction cvFaceActionDetect(FaceInfo faceInfo, int pixelFormat);

    /*
     * 比较两个特征值的相似度
     */
    public static native float cvFaceCompareFeature(long attributeHandle, byte[] feature1, byte[] feature2,
                                                    int[] resultCode);

    /* Matrix Attribute 初始化时候，参数和 attribute 是一样的
     *
     */
    public static native long cvFaceCreateMatrixAttribute(String modelFile, int resizeFlags);

    /**
     * Pairs with cvFaceCreateMatrixAttribute; FaceMatrixAttribute calls it from releaseHandle.
     */
    public static native void cvFaceDestroyMatrixAttribute(long attributeHandle);

    /**
     * FaceAttribute and FaceMatrixAttribute both call this with their own handle, and each caller
     * then reads resultCode[0].
     */
    public static native FaceAttrInfo cvFaceMatrixAttributeBytes(long attributeHandle, byte[] frameBuffer, int fmt,
                                                                 int width, int height, int stride, FaceInfo faceInfo, int[] resultCode);

    /*
     * featureArray: 聚类图片特征集
     */
    public static native void cvFaceCluster(long attributeHandle, final byte[][] featureArray, final int[] groupArray, int[] resultCode);

    /**
     * Cluster handles come from this call and are freed by cvFaceDestroyCluster; the threshold
     * setters and representative queries below all take one.
     */
    public static native long cvFaceCreateCluster(String modelFile);

    public static native void cvFaceDestroyCluster(long clusterHandle);

    public static native void setClusterPasserByThreshold(long clusterHandle, int threshold, int[] resultCode);

    public static native void setClusterDicisionThreshold(long clusterHandle, float threshold, int[] resultCode);

    public static native void setClusterAffinityThreshold(long clusterHandle, float threshold, int[] resultCode);

    public static native void setClusterGoodPicThreshold(long clusterHandle, float threshold, int[] resultCode);

    public static native void setClusterQualityThreshold(long clusterHandle, float threshold, int[] resultCode);

    public static native void getRepresentative(long clusterHandle, int regardIdx, int number, int[] indexs, int[] resultCode);

    public static native void getNoneRepresentative(long clusterHandle, int regardIdx, int number, int[] indexs, int[] resultCode);

    public static native void getClusterQualityScore(long clusterHandle, float[] qualityScores, int[] resultCode);

    /**
     * Hackness handles follow the same create and destroy pairing as the other engines.
     */
    public static native long cvFaceCreateHackness(String modelFile);

    public static native void cvFaceDestroyHackness(long haknessHandle);

    /**
     * Works on BGR bytes with a stride and a face, plus an extra faceRoiUpFilling value, and
     * returns a float.
     */
    public static native float cvFaceHackness(long handle, byte[] bgrBytes, int fmt, int width, int height,
                                              int stride, int faceRoiUpFilling, FaceInfo faceInfo, int[] resultCode);

    /**
     * The figure segmentation handle is created with an input length and freed by
     * cvFaceDestroyFigureSeg.
     */
    public static native long cvFaceCreateFigureSeg(String modelFile, int inputLength);

    public static native void cvFaceDestroyFigureSeg(long figlureSegHande);

    public static native int cvFaceFigureSegSetOuputLength(long figureSegHande, int inputWidth, int inputHeight,
                                                           int outHeight, int[] outWidth);

    /**
     * The two cvFaceFigureSeg overloads share a name and are told apart by their parameter lists:
     * one takes a ratio and mask data, the other a rotation plus an output mask format and size.
     */
    public static native int cvFaceFigureSeg(long figureSegHande, byte[] outMask, int inputWidth, int inputHeight,
                                             int format, int ratio, int inputShort, byte[] maskData);

    public static native int cvFaceFigureSeg(long handle, byte[] inputImage, int inputWidth, int inputHeight,
                                             int inputFormat, int inputShort, int inputRotate, byte[] outMask, int outMaskFormat,
                                             int outMaskWidth, int outMaskHeight);

    /**
     * Verify handles report their length and version as ints through the two getters below.
     */
    public static native long cvFaceCreateVerify(String modelFile);

    public static native void cvFaceDestroyVerify(long verifyHandle);

    public static native int cvFaceGetVerifyLength(long verifyHandle);

    public static native int cvFaceGetVerifyVersion(long verifyHandle);
}
