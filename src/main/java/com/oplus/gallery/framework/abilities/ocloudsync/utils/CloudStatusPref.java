/*
 * Stores cloud-sync state in two places: a SharedPreferences file named after the app package plus
 * "_cloud_sync_info", read and written through SPUtils, and the app's config ability, which holds
 * the need-fetch flag, the bulk-download flag, the clear-sys-version flag and the last metadata
 * sync time. Each config access fetches an ability from GalleryApplication inside
 * try-with-resources and falls back to the default when none is available. The anchor checks treat
 * only a value greater than zero as present. resetSyncStatus wipes the whole preferences file and
 * deletes the config keys listed in configKeysToClear, while the listener methods let callers
 * watch that preferences file for changes.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.collect.ImmutableSet;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.storage.SPUtils;
import com.oplus.gallery.framework.abilities.config.IConfigAbility;
import com.oplus.gallery.framework.abilities.config.IConfigSetterAbility;
import com.oplus.gallery.framework.app.GalleryApplication;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

public class CloudStatusPref {
    /**
     * The same literal is used by hasMetaDataBackUpAnchor and setMetaDataBackupAnchor, so a change
     * listener can compare the changed key against this constant.
     */
    public static final String KEY_META_DATA_BACKUP_ANCHOR = "key_meta_data_backup_anchor";

    /**
     * Built once when the class loads, from ContextGetter.context, so that context must be set
     * before this class is first used; for package "com.example.app" the file name is
     * "com.example.app_cloud_sync_info".
     */
    public static final String cloudSyncPrefName = ContextGetter.context.getPackageName()
            + "_cloud_sync_info";

    // Config keys removed along with the preferences in resetSyncStatus.
    public static final String[] configKeysToClear = new String[]{
            "need_fetch",
            "last_metadata_sync_success_time",
            "have_bulk_cloud_files_need_to_download"
    };

    /**
     * The application context is cast to GalleryApplication, so any other application type fails
     * here. Boolean.TRUE.equals turns a null config result into false, not into defaultValue;
     * defaultValue is returned directly only when no ability is available.
     */
    public static boolean getConfigBoolean(Context context, String key,
            boolean defaultValue) {
        try (IConfigAbility configAbility =
                     ((GalleryApplication) context.getApplicationContext()).getAppAbility(
                             IConfigAbility.class)) {
            return null != configAbility
                    ? Boolean.TRUE.equals(configAbility.getBooleanConfig(key, defaultValue))
                    : defaultValue;
        }
    }

    /**
     * When no setter ability is available the write is dropped without any log or error.
     */
    public static void setConfigBoolean(Context context, String key,
            boolean value) {
        try (IConfigSetterAbility configAbility =
                     ((GalleryApplication) context.getApplicationContext()).getAppAbility(
                             IConfigSetterAbility.class)) {
            if (null != configAbility) {
                configAbility.setBooleanConfig(key, value);
            }
        }
    }

    public static int getDirVersion(Context context, int defaultValue) {
        return SPUtils.getInt(context, cloudSyncPrefName, "key_sync_dir_version", defaultValue);
    }

    public static long getLastBackupAnchor(Context context, long defaultValue) {
        // The backup anchor lives under "key_last_sync_time"; setLastBackupAnchor writes that same
        // key and hasBackupAnchor reads it through this method.
        return SPUtils.getLong(context, cloudSyncPrefName, "key_last_sync_time", defaultValue);
    }

    public static long getLastMetadataSyncSuccessTime(Context context) {
        try (IConfigAbility configAbility =
                     ((GalleryApplication) context.getApplicationContext()).getAppAbility(
                             IConfigAbility.class)) {
            // Kept in config, not in the preferences file, so SPUtils.clear alone would not remove
            // it; resetSyncStatus deletes it through configKeysToClear. With no ability available
            // the result is 0.
            return null != configAbility ? configAbility.getLongConfig(
                    "last_metadata_sync_success_time", 0L) : 0L;
        }
    }

    public static String getLastPushInitParams(Context context) {
        // An empty string is returned when nothing was ever stored.
        return SPUtils.getString(context, cloudSyncPrefName, "key_last_push_init_params", "");
    }

    public static long getLastSlimTime(Context context, long defaultValue) {
        return SPUtils.getLong(context, cloudSyncPrefName, "key_gallery_last_slim_time", defaultValue);
    }

    public static boolean getLogoutClearDataMark(Context context, boolean defaultValue) {
        return SPUtils.getBoolean(context, cloudSyncPrefName, "key_logout_clear_data_mark",
                defaultValue);
    }

    public static boolean getLogoutDeleteFilesMark(Context context, boolean defaultValue) {
        return SPUtils.getBoolean(context, cloudSyncPrefName, "key_logout_delete_files_mark",
                defaultValue);
    }

    public static long getMetaDirDataBakcupAnchor(Context context, long defaultValue) {
        return SPUtils.getLong(context, cloudSyncPrefName, "key_meta_dir_data_backup_anchor",
                defaultValue);
    }

    public static String getPushInitKey(Context context) {
        return SPUtils.getString(context, cloudSyncPrefName, "key_shared_album_push_schr", "");
    }

    public static long getServerMediaMetadataCount(Context context) {
        // The default of -1 tells "never stored" apart from a stored count of zero.
        return SPUtils.getLong(context, cloudSyncPrefName, "metadata_count", -1L);
    }

    public static int getSyncDirConfigVersion(Context context, int defaultValue) {
        return SPUtils.getInt(context, cloudSyncPrefName, "key_sync_dir_config_version",
                defaultValue);
    }

    public static boolean getSyncStateDownloadOrigin(final Context context, final boolean defaultValue) {
        return SPUtils.getBoolean(context, cloudSyncPrefName, "key_sync_state_download_origin", defaultValue);
    }

    public static String getTabHttpPublicKey(Context context) {
        // Unlike the other string getters, this one defaults to null, so callers must handle a
        // missing key as null.
        return SPUtils.getString(context, cloudSyncPrefName, "key_tab_http_public_key", null);
    }

    public static boolean hasBackupAnchor(Context context) {
        // For example, an anchor of 0 (a missing key) or of -5 gives false, and 1 gives true.
        return getLastBackupAnchor(context, 0L) > 0L;
    }

    public static boolean hasMetaDataBackUpAnchor(Context context) {
        return SPUtils.getLong(context, cloudSyncPrefName, "key_meta_data_backup_anchor",
                0L) > 0L;
    }

    /**
     * Same rule as the other anchor checks: present only when the stored value is strictly greater
     * than zero.
     */
    public static boolean hasMetaDirDataRecoveryAnchor(Context context) {
        return SPUtils.getLong(context, cloudSyncPrefName, "key_meta_dir_data_recovery_anchor",
                0L) > 0L;
    }

    public static boolean hasMetadataRecoveryAnchor(Context context) {
        return SPUtils.getLong(context, cloudSyncPrefName, "key_meta_data_recovery_anchor",
                0L) > 0L;
    }

    public static boolean hasSyncAlbumCompatibleAnchor(Context context) {
        return SPUtils.getLong(context, cloudSyncPrefName, "key_sync_album_compatible_anchor",
                0L) > 0L;
    }

    public static boolean hasSyncCompatibleAnchor(Context context) {
        // The key is spelled "key_syn_compatible_anchor", and setSyncCompatibleAnchor writes
        // exactly that spelling, so the two must change together.
        return SPUtils.getLong(context, cloudSyncPrefName, "key_syn_compatible_anchor",
                0L) > 0L;
    }

    public static boolean haveBulkFileNeedToDownload(Context context) {
        return getConfigBoolean(context, "have_bulk_cloud_files_need_to_download", false);
    }

    public static boolean isNeedClearSysVersionForInconsistent(Context context) {
        // Defaults to true, so this reports true until setNeedClearSysVersionForInconsistent has
        // stored false. The key is not in configKeysToClear, so resetSyncStatus leaves it as it
        // is.
        return getConfigBoolean(context, "clear_sys_version_for_config_inconsistent", true);
    }

    public static boolean isNeedFetch(Context context) {
        return getConfigBoolean(context, "need_fetch", false);
    }

    /**
     * The listener is attached to the whole preferences file, so it fires for every key written
     * there and must filter on KEY_META_DATA_BACKUP_ANCHOR itself. SharedPreferences holds
     * listeners weakly, so the caller must keep its own reference.
     */
    public static void registerMetaDataBackupAnchorChangeListener(Context context,
            SharedPreferences.OnSharedPreferenceChangeListener listener) {
        SPUtils.getSp(context, cloudSyncPrefName).
                registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * The preferences file is cleared first, then the listed config keys are deleted. Config keys
     * outside configKeysToClear, such as the clear-sys-version flag, survive the reset.
     */
    public static void resetSyncStatus(Context context) {
        SPUtils.clear(context, cloudSyncPrefName);
        try (IConfigSetterAbility configAbility =
                     ((GalleryApplication) context.getApplicationContext()).getAppAbility(
                             IConfigSetterAbility.class)) {
            if (null != configAbility) {
                // ImmutableSet.copyOf builds a set from the array, so a repeated key would be
                // deleted only once.
                configAbility.deleteConfigBatch(ImmutableSet.copyOf(configKeysToClear));
            }
        }
    }

    public static void setDirVersion(Context context, int dirVersion) {
        SPUtils.setInt(context, cloudSyncPrefName, "key_sync_dir_version", dirVersion);
    }

    public static void setHaveBulkFileNeedToDownload(Context context, boolean haveBulkFileNeedToDownload) {
        // The new value is logged before the write, so the log shows the attempt even when no
        // setter ability is available.
        GLog.d("CloudStatusPref", "setHaveBulkFileNeedToDownload, haveBulkFileNeedToDownload = " + haveBulkFileNeedToDownload);
        setConfigBoolean(context, "have_bulk_cloud_files_need_to_download", haveBulkFileNeedToDownload);
    }

    public static void setLastBackupAnchor(Context context, long lastBackupAnchor) {
        SPUtils.setLong(context, cloudSyncPrefName, "key_last_sync_time", lastBackupAnchor);
    }

    /**
     * Writes to config rather than to the preferences file, matching
     * getLastMetadataSyncSuccessTime; with no ability the time is not saved.
     */
    public static void setLastMetadataSyncSuccessTime(Context context, long time) {
        try (IConfigSetterAbility configAbility =
                     ((GalleryApplication) context.getApplicationContext()).getAppAbility(
                             IConfigSetterAbility.class)) {
            if (null != configAbility) {
                configAbility.setLongConfig("last_metadata_sync_success_time", time);
            }
        }
    }

    public static void setLastPushInitParams(Context context, String lastPushInitParams) {
        SPUtils.setString(context, cloudSyncPrefName, "key_last_push_init_params", lastPushInitParams);
    }

    public static void setLastSlimTime(Context context, long lastSlimTime) {
        SPUtils.setLong(context, cloudSyncPrefName, "key_gallery_last_slim_time", lastSlimTime);
    }

    public static void setLogoutClearDataMark(Context context, boolean enable) {
        SPUtils.setBoolean(context, cloudSyncPrefName, "key_logout_clear_data_mark", enable);
    }

    public static void setLogoutDeleteFilesMark(Context context, boolean enable) {
        SPUtils.setBoolean(context, cloudSyncPrefName, "key_logout_delete_files_mark", enable);
    }

    public static void setMetaDataBackupAnchor(Context context, long anchor) {
        SPUtils.setLong(context, cloudSyncPrefName, "key_meta_data_backup_anchor", anchor);
    }

    public static void setMetaDataRecoveryAnchor(Context context, long anchor) {
        SPUtils.setLong(context, cloudSyncPrefName, "key_meta_data_recovery_anchor", anchor);
    }

    public static void setMetaDirDataBackupAnchor(Context context, long lastMetaDirBackupAnchor) {
        SPUtils.setLong(context, cloudSyncPrefName, "key_meta_dir_data_backup_anchor",
                lastMetaDirBackupAnchor);
    }

    public static void setMetaDirDataRecoveryAnchor(Context context, long anchor) {
        SPUtils.setLong(context, cloudSyncPrefName, "key_meta_dir_data_recovery_anchor", anchor);
    }

    /**
     * This setter can only store false, so it switches the check off and nothing here switches it
     * back on.
     */
    public static void setNeedClearSysVersionForInconsistent(Context context) {
        setConfigBoolean(context, "clear_sys_version_for_config_inconsistent", false);
    }

    /**
     * Stored in config, and cleared by resetSyncStatus through configKeysToClear.
     */
    public static void setNeedFetch(Context context, boolean needFetchOnLastAlreadySync) {
        setConfigBoolean(context, "need_fetch", needFetchOnLastAlreadySync);
    }

    public static void setPushInitKey(Context context, String key) {
        SPUtils.setString(context, cloudSyncPrefName, "key_shared_album_push_schr", key);
    }

    /**
     * The value is stored as given, so storing -1 makes it look like the "never stored" default
     * again.
     */
    public static void setServerMediaMetadataCount(Context context, long serverMediaMetadataCount) {
        SPUtils.setLong(context, cloudSyncPrefName, "metadata_count", serverMediaMetadataCount);
    }

    public static void setSyncAlbumCompatibleAnchor(Context context, long anchor) {
        SPUtils.setLong(context, cloudSyncPrefName, "key_sync_album_compatible_anchor",
                anchor);
    }

    public static void setSyncCompatibleAnchor(Context context, long anchor) {
        SPUtils.setLong(context, cloudSyncPrefName, "key_syn_compatible_anchor",
                anchor);
    }

    public static void setSyncDirConfigVersion(Context context, int dirConfigVersion) {
        SPUtils.setInt(context, cloudSyncPrefName, "key_sync_dir_config_version", dirConfigVersion);
    }

    public static void setSyncStateDownloadOrigin(final Context context, final boolean isDownloadOrigin) {
        SPUtils.setBoolean(context, cloudSyncPrefName, "key_sync_state_download_origin", isDownloadOrigin);
    }

    public static void setTabHttpPublicKey(Context context, String publicKey) {
        SPUtils.setString(context, cloudSyncPrefName, "key_tab_http_public_key", publicKey);
    }

    /**
     * Only the exact listener instance passed to the register method is removed.
     */
    public static void unregisterMetaDataBackupAnchorChangeListener(Context context,
            SharedPreferences.OnSharedPreferenceChangeListener listener) {
        SPUtils.getSp(context, cloudSyncPrefName).
                unregisterOnSharedPreferenceChangeListener(listener);
    }
}
