/*
 * Describes one raw image buffer: its bytes, stated length, format and two width-height pairs.
 */
package com.oplus.ocs.camera.ipuapi.process.backblur.entity;

public class CameraBackBlurImageData {
    public int width;
    public int height;
    public int format;
    public byte[] imageData;
    public int length;
    public int realWidth;
    public int realHeight;
}
