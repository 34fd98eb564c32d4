/*
 * Static helpers for three checks. One tests whether the primary locale is Chinese by language or
 * by country. One tests a list for null or empty. One tests whether a media set path is the
 * external lock-camera album while the keyguard is unlocked, and logs its inputs and result.
 */
package com.oplus.gallery.business_lib.model.data.location.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.os.LocaleList;

import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants;
import com.oplus.gallery.foundation.util.systemcore.KeyguardManagerUtils;

import java.util.List;
import java.util.Locale;

public class CameraUtil {
    private static final String TAG = "CameraUtil";

    /**
     * Checks whether the first locale's language is zh or its country is cn.
     */
    public static boolean isCNLanguage(Context context) {
        boolean isCnLanguage = false;
        Configuration configuration = context.getResources().getConfiguration();
        LocaleList localeList = configuration.getLocales();
        // A null or empty locale list yields false. Only the first locale is checked: en_CN
        // matches on country, zh_TW matches on language, and en_US matches neither.
        if (localeList != null && !localeList.isEmpty()) {
            Locale locale = localeList.get(0);
            if (locale != null && (CameraConstant.LANGUAGE_ZH_STRING.equalsIgnoreCase(locale.getLanguage())
                    || CameraConstant.LANGUAGE_CN_STRING.equalsIgnoreCase(locale.getCountry()))) {
                isCnLanguage = true;
            }
        }
        return isCnLanguage;
    }
    public static <T> boolean isNullOrEmpty(List<T> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isFromExtLockCameraAndUnlockNow(String mediaSetPath) {
        // The keyguard state is read even when the path does not match, so that it can appear in
        // the log line.
        boolean isKeyguardLocked = KeyguardManagerUtils.isKeyguardLocked();
        boolean isUnlockNow = SourceConstants.Local.PATH_ALBUM_EXT_LOCK_CAMERA.toString().equals(mediaSetPath) && !isKeyguardLocked;
        LogStringHelper.appendBooleanAndLogDebug(new StringBuilder().append("isFromExtLockCameraAndUnlockNow")
                .append("  mMediaSetPath = ").append(mediaSetPath).append(", isKeyguardLocked = ").append(isKeyguardLocked)
                .append(", result = "), isUnlockNow, TAG);
        return isUnlockNow;
    }
}
