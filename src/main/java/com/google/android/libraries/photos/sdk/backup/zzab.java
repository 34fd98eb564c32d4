/*
 * Immutable value holding a device folder's bucket id and alias, with equality, hashing and text
 * form all based on both fields.
 */
package com.google.android.libraries.photos.sdk.backup;

/** Value implementation of {@link GooglePhotosDeviceFolderInfo}. */
final class zzab extends GooglePhotosDeviceFolderInfo {

  private final String bucketId;

  private final String alias;

  public zzab(String bucketId,
      String alias) {
    this.bucketId = bucketId;
    this.alias = alias;
  }

  @Override
  public String getBucketId() {
    return bucketId;
  }

  @Override
  public String getAlias() {
    return alias;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares against any GooglePhotosDeviceFolderInfo through its getters, not only zzab, so
    // another implementation with the same values is equal.
    if (o instanceof GooglePhotosDeviceFolderInfo) {
      GooglePhotosDeviceFolderInfo that = (GooglePhotosDeviceFolderInfo) o;
      return (this.bucketId.equals(that.getBucketId()))
          && (this.alias.equals(that.getAlias()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field's hash is XORed in after the running value is multiplied by 1000003; both fields
    // are dereferenced here and in equals, so neither may be null.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= bucketId.hashCode();
    h$ *= 1000003;
    h$ ^= alias.hashCode();
    return h$;
  }

  @Override
  public String toString() {
    return "GooglePhotosDeviceFolderInfo{"
        + "bucketId=" + bucketId + ", "
        + "alias=" + alias
        + "}";
  }
}
