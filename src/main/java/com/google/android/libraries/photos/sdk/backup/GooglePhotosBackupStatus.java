package com.google.android.libraries.photos.sdk.backup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.collect.ImmutableList;

/** Backup status of Google Photos. */
public abstract class GooglePhotosBackupStatus {

  /** Backup qualities of Google Photos. */
  public enum GooglePhotosBackupQuality {
    /**
     * QUALITY_UNKNOWN is separate from a null getGooglePhotosBackupQuality(), and both can occur.
     */
    @NonNull
    QUALITY_UNKNOWN,
    @NonNull
    ORIGINAL,
    @NonNull
    STORAGE_SAVER,
    @NonNull
    EXPRESS,
  }

  /** Various backup network preferences for backup on Google Photos. */
  public enum GooglePhotosBackupNetworkPreference {
    /**
     * NETWORK_UNKNOWN is separate from a null getGooglePhotosBackupNetworkPreference(), and both
     * can occur.
     */
    @NonNull
    NETWORK_UNKNOWN,
    /** Backups will only occur when on wifi . */
    @NonNull
    WIFI_ONLY,
    /** Backups may occur on mobile data . */
    @NonNull
    MOBILE_DATA_ALLOWED,
    /** Backups may occur on mobile data until a daily defined limit is reached . */
    @NonNull
    MOBILE_DATA_ALLOWED_WITH_DAILY_LIMIT
  }

  /** Various states of backup on Google Photos. */
  public enum GooglePhotosBackupState {
    /**
     * Coarse backup state; getGooglePhotosBackupStateDetail() gives a detail value alongside it.
     */
    @NonNull
    BACKUP_UNKNOWN,
    @NonNull
    BACKUP_OFF,
    @NonNull
    BACKUP_PAUSED,
    @NonNull
    BACKUP_IN_PROGRESS,
    @NonNull
    BACKUP_COMPLETED,
  }

  /** Details on the backup state of Google Photos. */
  public enum GooglePhotosBackupStateDetail {
    /**
     * The detail getter is non-null, so UNKNOWN is the value available when no specific detail
     * applies.
     */
    @NonNull
    UNKNOWN,
    @NonNull
    WAITING_FOR_WIFI,
    @NonNull
    DATA_LIMIT_REACHED,
    @NonNull
    WAITING_FOR_NETWORK_CONNECTION,
    @NonNull
    LOW_BATTERY,
    @NonNull
    CLOUD_STORAGE_FULL,
    @NonNull
    CLOUD_STORAGE_LOW,
    @NonNull
    DEVICE_TOO_HOT,
  }

  /** Checks whether backup has been enabled (true) or disabled (false) on Google Photos. */
  public abstract boolean isBackupEnabled();

  /** Returns the account information. */
  @Nullable
  public abstract GooglePhotosAccountInfo getAccountInformation();

  /** Returns the backup quality in which media items are backed up on Google Photos. */
  @Nullable
  public abstract GooglePhotosBackupQuality getGooglePhotosBackupQuality();

  /** Returns the backup network preference. */
  @Nullable
  public abstract GooglePhotosBackupNetworkPreference getGooglePhotosBackupNetworkPreference();

  /**
   * Non-null, unlike most getters here, so callers need no null check before switching on it.
   */
  @NonNull
  public abstract GooglePhotosBackupState getGooglePhotosBackupState();

  /** Returns details on the backup state. */
  @NonNull
  public abstract GooglePhotosBackupStateDetail getGooglePhotosBackupStateDetail();

  /** Returns media files remaining to be backed up. */
  @Nullable
  public abstract GooglePhotosMediaRemainingToBackUp getGooglePhotosMediaRemainingToBackUp();

  /** Returns information on the cloud storage quota. */
  @Nullable
  public abstract GooglePhotosCloudStorageQuotaInfo getGooglePhotosCloudStorageQuotaInfo();

  /** Returns the ids of media whose backup is in progress. */
  @Nullable
  public abstract ImmutableList<String> getBackupInProgressMediaIds();

  /** Returns the backup status of device folders. */
  @Nullable
  public abstract ImmutableList<GooglePhotosDeviceFolderStatus> getDeviceFolderStatusList();

  /** Returns a new builder. */
  public static zzao zza() {
    // Each call returns a new builder.
    return new zzt();
  }
}
