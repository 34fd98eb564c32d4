/*
 * Immutable value holding the client's MediaStore version string, created by zza, whose build
 * refuses a missing version, so the field is non-null.
 */
package com.google.android.libraries.photos.sdk.backup;

/** Value implementation of {@link ClientAppState}. */
final class zzc extends ClientAppState {

  private final String clientMediaStoreVersion;

  public zzc(String clientMediaStoreVersion) {
    this.clientMediaStoreVersion = clientMediaStoreVersion;
  }

  /** Returns the MediaStore version on client. */
  @Override
  public String getClientMediaStoreVersion() {
    return clientMediaStoreVersion;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Equality is by the version string, against any ClientAppState implementation.
    if (o instanceof ClientAppState) {
      ClientAppState that = (ClientAppState) o;
      return this.clientMediaStoreVersion.equals(that.getClientMediaStoreVersion());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // 1 times 1000003, then XOR with the string's hash; the constant matches the other value
    // classes here.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= clientMediaStoreVersion.hashCode();
    return h$;
  }

  @Override
  public String toString() {
    return "ClientAppState{"
        + "clientMediaStoreVersion=" + clientMediaStoreVersion
        + "}";
  }
}
