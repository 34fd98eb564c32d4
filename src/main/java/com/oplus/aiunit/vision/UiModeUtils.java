/*
 * Checks the current UI mode type against television, and holds two strings decoded once when the
 * class loads.
 */
package com.oplus.aiunit.vision;

import android.app.UiModeManager;
import android.content.Context;

public class UiModeUtils {
    public static final String FIRST_DECODED_VALUE = StringDecoder.decode("T1BQTw==");
    public static final String SECOND_DECODED_VALUE = StringDecoder.decode("T25lcGx1cw==");

    public static boolean isTelevisionMode(Context context) {
        return ((UiModeManager) context.getSystemService("uimode")).getCurrentModeType() == 4;
    }
}
