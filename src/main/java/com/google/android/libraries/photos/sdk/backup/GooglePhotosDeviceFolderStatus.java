package com.google.android.libraries.photos.sdk.backup;

import androidx.annotation.NonNull;

/** Backup status of a device folder. */
public abstract class GooglePhotosDeviceFolderStatus {

  /** Returns the MediaStore bucket id of the device folder. */
  @NonNull
  public abstract String getBucketId();

  /**
   * Checks whether backup has been enabled (true) or disabled (false) for current bucketid
   * {@link #getBucketId()} on Google Photos.
   */
  public abstract boolean isBackupEnabled();

  /** Returns a new builder. */
  public static zzaq zza() {
    // Returns a new builder; both the bucket id and the backup flag must be set before it builds.
    return new zzac();
  }
}
