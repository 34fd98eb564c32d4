// Stand-in for the video engine SDK's description of a raw video frame.
package com.meicam.sdk;

public class NvsVideoFrameInfo {
    public int frameWidth;
    public int frameHeight;
    public int pixelFormat;
    public int displayRotation;
    public boolean flipHorizontally;
    public boolean isRec601;
    public boolean isFullRangeYuv;
}
