/*
 * Immutable value pairing a MediaStore bucket id with its backup-enabled flag; zzac builds it only
 * after both are set, so bucketId is non-null.
 */
package com.google.android.libraries.photos.sdk.backup;

/** Value implementation of {@link GooglePhotosDeviceFolderStatus}. */
final class zzae extends GooglePhotosDeviceFolderStatus {

  private final String bucketId;

  private final boolean backupEnabled;

  public zzae(String bucketId, boolean backupEnabled) {
    this.bucketId = bucketId;
    this.backupEnabled = backupEnabled;
  }

  @Override
  public String getBucketId() {
    return bucketId;
  }

  @Override
  public boolean isBackupEnabled() {
    return backupEnabled;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any GooglePhotosDeviceFolderStatus implementation compares equal if its getters return the
    // same bucket id and flag.
    if (o instanceof GooglePhotosDeviceFolderStatus) {
      GooglePhotosDeviceFolderStatus that = (GooglePhotosDeviceFolderStatus) o;
      return (this.bucketId.equals(that.getBucketId()))
          && (this.backupEnabled == that.isBackupEnabled());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= bucketId.hashCode();
    h$ *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode gives for true and false, so the flag mixes in
    // like a boxed Boolean.
    h$ ^= backupEnabled ? 1231 : 1237;
    return h$;
  }

  @Override
  public String toString() {
    return "GooglePhotosDeviceFolderStatus{"
        + "bucketId=" + bucketId + ", "
        + "backupEnabled=" + backupEnabled
        + "}";
  }
}
