package com.oplus.ocs.camera.ipuapi.process.frontblur.entity;

/**
 * 前虚化DepthBuffer SegmentBuffer Hairmask若干个图像信息
 *
 */
public class CameraFrontBlurImageData {
    /**
     *格式版本
     */
    public Float version;
    /**
     * 图像长度
     */
    public int length;
    /**
     * 图像偏移量
     */
    public int offset;
    /**
     *图像数据
     */
    public byte[] imageData;
    /**
     * 图像宽度
     */
    public int width;
    /**
     * 图像高度
     */
    public int height;
}
