package com.oplus.gallery.addon;

/**
 * Listener for brightness:
 * 屏幕亮度档位接口回调
 */
public interface IBrightnessScaleListener {
    /**
     * beforeLevel is the brightness level before the change, and scale is the value reported with
     * it.
     */
    void onBrightnessScale(int beforeLevel, float scale);
}
