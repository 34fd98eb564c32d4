package com.google.android.libraries.photos.sdk.backup;

import androidx.annotation.NonNull;

/** Cloud storage quota info of Google Photos. */
public abstract class GooglePhotosCloudStorageQuotaInfo {

  /** Warning levels on cloud storage usage. */
  public enum GoogleCloudStorageUsageWarningLevel {
    /**
     * The warning-level getter is non-null, so UNKNOWN is the value available when no level
     * applies.
     */
    @NonNull
    UNKNOWN,
    /**
     * NONE and the two NONE_ variants all mean no warning; LOW_STORAGE_LEFT and NO_STORAGE are the
     * warning levels.
     */
    @NonNull
    NONE,
    @NonNull
    NONE_STORAGE_UPGRADE_ORDERED,
    @NonNull
    NONE_FREE_STORAGE_DEVICE,
    @NonNull
    LOW_STORAGE_LEFT,
    @NonNull
    NO_STORAGE,
  }

  /** Returns the bytes used up currently in Google Photos cloud storage for the quota. */
  public abstract long getStorageQuotaUsageInBytes();

  /** Returns the bytes limit in Google Photos cloud storage for the quota. */
  public abstract long getStorageQuotaLimitInBytes();

  /** Returns whether the storage quota is unlimited. */
  public abstract boolean getIsUnlimitedStorageQuota();

  /** Returns the storage usage warning level. */
  @NonNull
  public abstract GoogleCloudStorageUsageWarningLevel getCloudStorageUsageWarningLevel();

  /** Returns a new builder. */
  public static zzap zza() {
    // Each call returns a new builder.
    return new zzw();
  }
}
