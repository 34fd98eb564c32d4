/*
 * Records and reads, in a preferences file named after the app package plus "_cloud_sync_info",
 * the wall-clock time at which a save-power or high-temperature restriction was last ignored. The
 * mark method stores the current time under one key and the getter reads that same key back,
 * returning 0 if it was never marked.
 */
package com.oplus.gallery.framework.abilities.basecloudability.utils;

import com.oplus.gallery.foundation.util.storage.SPUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import org.jetbrains.annotations.NotNull;

public final class BaseCloudStatusPref {
    @NotNull
    public static final BaseCloudStatusPref INSTANCE = new BaseCloudStatusPref();

    /**
     * The name is built once when the class loads, so ContextGetter must already hold a context
     * the first time this class is touched.
     */
    @NotNull
    public static final String syncInfoPrefName =
            ContextGetter.INSTANCE.getContext().getPackageName() + "_cloud_sync_info";

    @NotNull
    private static final String KEY_LAST_IGNORE_SAVE_POWER_OR_HIGH_TEMP_TIME =
            "key_last_ignore_save_power_time";

    private BaseCloudStatusPref() {
    }

    /*
     * retrieves the timestamp of the last ignoring save power or high temperature
     */
    public final long getLastIgnoreSavePowerOrHighTempTime() {
        // A stored value of 0 means no mark was ever written.
        return SPUtils.getLong(ContextGetter.INSTANCE.getContext(), syncInfoPrefName,
                KEY_LAST_IGNORE_SAVE_POWER_OR_HIGH_TEMP_TIME, 0L);
    }

    /*
     * marks the timestamp of the last ignore save power or high-temperature.
     */
    public final void markLastIgnoreSavePowerOrHighTempTime() {
        SPUtils.setLong(ContextGetter.INSTANCE.getContext(), syncInfoPrefName,
                KEY_LAST_IGNORE_SAVE_POWER_OR_HIGH_TEMP_TIME, System.currentTimeMillis());
    }
}
