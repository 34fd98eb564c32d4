/*
 * Press-feedback helpers for text views: one sets a ripple background and one blends two ARGB int
 * colours.
 */
package com.heytap.cloudkit.libpay.widget;

import android.widget.TextView;

import com.oplus.aiunit.vision.LogTextBuilderUtils;

public class CloudViewPressedUtil {
    /**
     * Splits both ARGB colours into channels scaled to 0..1 and raises red, green and blue to the
     * power 2.2. Each start/end pair is then passed to scaledDelta with the fraction f. The result
     * is raised to 1/2.2 (0.4545...) and scaled back to 0..255, while alpha skips both power
     * steps. The channels are repacked with shifts of 24, 16, 8 and 0.
     */
    public static int evaluateArgb(float f, int i, int i2) {
        float f2 = ((i >> 24) & 255) / 255.0f;
        float fPow = ((float) Math.pow(((i >> 16) & 255) / 255.0f, 2.2d)) * 1.0f;
        float fPow2 = ((float) Math.pow(((i >> 8) & 255) / 255.0f, 2.2d)) * 1.0f;
        float fPow3 = ((float) Math.pow((i & 255) / 255.0f, 2.2d)) * 1.0f;
        float fPow4 = ((float) Math.pow(((i2 >> 16) & 255) / 255.0f, 2.2d)) * 1.0f;
        float fPow5 = ((float) Math.pow(((i2 >> 8) & 255) / 255.0f, 2.2d)) * 1.0f;
        float fPow6 = ((float) Math.pow((i2 & 255) / 255.0f, 2.2d)) * 1.0f;
        return Math.round(255.0f * LogTextBuilderUtils.scaledDelta((((i2 >> 24) & 255) / 255.0f) * 1.0f, f2, f, f2)) << 24 | (Math.round(((float) Math.pow(LogTextBuilderUtils.scaledDelta(fPow4, fPow, f, fPow), 0.45454545454545453d)) * 255.0f) << 16) | (Math.round(((float) Math.pow(LogTextBuilderUtils.scaledDelta(fPow5, fPow2, f, fPow2), 0.45454545454545453d)) * 255.0f) << 8) | Math.round(((float) Math.pow(LogTextBuilderUtils.scaledDelta(fPow6, fPow3, f, fPow3), 0.45454545454545453d)) * 255.0f);
    }

    /**
     * A null view is ignored; otherwise the background is replaced with a new ripple drawable
     * built from the view's context.
     */
    public static void setPressRippleDrawable(TextView textView) {
        if (textView != null) {
            textView.setBackground(new CloudTextPressRippleDrawable(textView.getContext()));
        }
    }
}
