/*
 * Plain holder of every value init sends to the SDK. The five image groups are optional: a null
 * group, or a group with null data, is left out entirely. Blur strength set here is replaced by
 * the process parameter on each frame. Face rectangles are passed alongside faceCount with no
 * check that the two agree.
 */
package com.oplus.ocs.camera.ipuapi.process.frontblur.entity;

import com.oplus.ocs.camera.ipuapi.process.InitParameter;
import com.oplus.ocs.camera.ipuapi.process.backblur.entity.CameraLinearMaskImageData;

/**
 * 前虚化algorithm实体类的定义，作为init入参使用
 */
public class FrontBlurInitParameter implements InitParameter {
    /**
     * 图像数据格式
     */
    public int format;
    /**
     * 图像宽度
     */
    public int width;
    /**
     * 图像高度
     */
    public int height;
    public int widthPadding;
    public int heightPadding;
    public int rotation;
    public int faceCount;
    public int[][] faceRect;
    public Float blurStrength;
    public Float lightStrength;
    public int iso;
    public int lux;
    public int refocusModeAps;
    public CameraFrontMatteInfo matteInfo;
    public CameraFrontBlurImageData depth;
    public CameraFrontBlurImageData segment;
    public CameraFrontBlurImageData hairMask;
    public CameraFrontBlurImageData negevImg;
    public boolean isNegEVImgEnable;
    public CameraLinearMaskImageData linearMaskImageData;
    public float[] blurApertures;
    public float[] blurValue;
    public int mirrorEnable;
    public int cameraRoll;
    public float fNumber;
}
