/*
 * Reads the minimum password length setting for a user and writes the auto brightness adjustment.
 * Each method builds a request with a settings key and typed arguments, then executes it.
 */
package com.briberen.sysapi.provider;

import com.oplus.aiunit.vision.CommonUtils;
import com.oplus.epona.Epona;
import com.oplus.epona.Response;

public class SettingsNative {
    public static int getLockPasswordMinLength(int userHandle, int def) {
        Response response = Epona.newCall(CommonUtils.buildStringRequest("Settings.System", "getIntForUser", "SETTINGS_KEY", "PASSWORD_LENGTH").withInt("def", def).withInt("userHandle", userHandle).build()).execute();
        if (response.isSuccessful()) {
            return response.getBundle().getInt("result");
        }
        // def is both sent with the request and returned locally when the call fails.
        return def;
    }

    public static boolean setAutoBrightnessAdj(float value) {
        Response response = Epona.newCall(CommonUtils.buildStringRequest("Settings.System", "putFloat", "SETTINGS_KEY", "screen_auto_brightness_adj").withFloat("SETTINGS_VALUE", value).build()).execute();
        if (response.isSuccessful()) {
            return response.getBundle().getBoolean("result");
        }
        return false;
    }
}
