/*
 * String constants for locale checks and simple text building.
 */
package com.oplus.gallery.business_lib.model.data.location.camera;

public interface CameraConstant {
    String LANGUAGE_CN_STRING = "cn";
    String LANGUAGE_ZH_STRING = "zh";
    String UNDERLINE_STRING = "_";
    String EMPTY_STRING = "";
}
