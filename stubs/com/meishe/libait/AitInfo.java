// Stand-in for the auto-tone SDK's tone parameters (0 = no change for each).
package com.meishe.libait;

public class AitInfo {
    double brilliance;
    double exposure;
    double highlight;
    double shadow;
    double brightness;
    double contrast;
    double blackPoint;
    double saturation;
    double vibrance;
    double warmth;
    double tint;

    public double getBrilliance() { return brilliance; }
    public double getExposure() { return exposure; }
    public double getHighlight() { return highlight; }
    public double getShadow() { return shadow; }
    public double getBrightness() { return brightness; }
    public double getContrast() { return contrast; }
    public double getBlackPoint() { return blackPoint; }
    public double getSaturation() { return saturation; }
    public double getVibrance() { return vibrance; }
    public double getWarmth() { return warmth; }
    public double getTint() { return tint; }
}
