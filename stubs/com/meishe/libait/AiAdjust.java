// Stand-in for the auto-tone SDK. Its model is not rebuilt: the analysis finds nothing to change
// and answers neutral parameters (all 0). Scaling parameters by a strength is plain maths, done here.
package com.meishe.libait;

public final class AiAdjust {
    private AiAdjust() {
    }

    /** The tone parameters for an RGBA picture: neutral, in [out]; null when there is no picture. */
    public static AitInfo getAutoToneParameter(byte[] rgba, int width, int height, NvsImageContentInfo content, AitInfo out) {
        if (rgba == null || width <= 0 || height <= 0 || out == null) {
            return null;
        }
        return out;
    }

    /** [auto] scaled by [strength] (0..1) into [out]. */
    public static AitInfo getUserParameters(AitInfo auto, AitInfo out, float strength) {
        if (out == null) {
            return null;
        }
        if (auto == null) {
            return out;
        }
        out.brilliance = auto.brilliance * strength;
        out.exposure = auto.exposure * strength;
        out.highlight = auto.highlight * strength;
        out.shadow = auto.shadow * strength;
        out.brightness = auto.brightness * strength;
        out.contrast = auto.contrast * strength;
        out.blackPoint = auto.blackPoint * strength;
        out.saturation = auto.saturation * strength;
        out.vibrance = auto.vibrance * strength;
        out.warmth = auto.warmth * strength;
        out.tint = auto.tint * strength;
        return out;
    }
}
