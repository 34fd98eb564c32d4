// Stand-in for the video engine SDK's video resolution of a timeline.
package com.meicam.sdk;

public class NvsVideoResolution {
    public int imageWidth;
    public int imageHeight;
    public NvsRational imagePAR = new NvsRational(1, 1);
    public int bitDepth = 8;
    public int displayRotation;
}
