/*
 * Reads two feature settings through the content resolver and never passes a lookup failure on to
 * the caller. On any exception, the skill version falls back to 9999 and the enabled flag to true.
 */
package com.oplus.stdmpp.pixelatesdk.util;

import android.content.Context;

import com.oplus.coreapp.appfeature.AppFeatureProviderUtils;

public class SystemUtil {
    private static final String TAG = "SystemUtil";
    private static final String STDPPS_FEATRUE_NAME = "com.oplus.stdsp.stdpps_enabled";
    private static final String STDPPS_FEATRUE_NAME_SKILL_VERSION = "com.oplus.stdsp.stdpps_skill_version";
    private static final int MAX_VERSION = 9999;

    public static int getSkillVersion(Context context) {
        try {
            // 9999 is both the provider default and the catch fallback, so a missing setting and a
            // failed lookup look the same to the caller.
            return AppFeatureProviderUtils.getInt(context.getContentResolver(), STDPPS_FEATRUE_NAME_SKILL_VERSION, MAX_VERSION);
        } catch (Exception e) {
            LogUtil.e(TAG, "isAppFeatureSupport error");
        }
        return MAX_VERSION;
    }

    public static boolean isAppFeatureSupport(Context context) {
        // Starts as true so that a thrown lookup still reports support.
        boolean isSupport = true;
        try {
            isSupport = AppFeatureProviderUtils.getBoolean(context.getContentResolver(), STDPPS_FEATRUE_NAME, true);
        } catch (Exception e) {
            LogUtil.e(TAG, "isAppFeatureSupport error");
        }
        return isSupport;
    }
}
