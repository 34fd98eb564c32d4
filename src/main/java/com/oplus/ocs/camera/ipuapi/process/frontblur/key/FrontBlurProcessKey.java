/*
 * Adds one process-time key on top of BaseProcessKey: a Double blur strength whose third
 * constructor argument is null.
 */
package com.oplus.ocs.camera.ipuapi.process.frontblur.key;

import com.oplus.ocs.camera.ipusdk.processunit.BaseProcessKey;
import com.oplus.ocs.camera.ipusdk.processunit.RequestKey;

public class FrontBlurProcessKey extends BaseProcessKey {
    public static final RequestKey<Double> BLUR_STRENGTH = new RequestKey<>("blur_strength", Double.class, null);
}
