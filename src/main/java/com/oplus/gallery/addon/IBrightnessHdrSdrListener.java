package com.oplus.gallery.addon;

/**
 * Listener for HDR-SDR status:
 * 屏幕亮度Hdr-Sdr是否开启
 */
public interface IBrightnessHdrSdrListener {
    /**
     * Receives true when screen brightness HDR-SDR is turned on, false when it is off.
     */
    void onBrightnessHdrSdrEnabled(boolean isHdrEnabled);
}
