/*
 * Source crop rectangle and image data for the matte, read at init.
 */
package com.oplus.ocs.camera.ipuapi.process.frontblur.entity;

/**
 * Matte图像信息
 */
public class CameraFrontMatteInfo {
    public int startXSrc;
    public int startYSrc;
    public int widthSrc;
    public int heightSrc;
    public CameraFrontBlurImageData imageData;
}
