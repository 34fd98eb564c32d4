package com.google.android.libraries.photos.sdk.backup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Options for the Google Photos storage upgrade flow. */
public abstract class GooglePhotosStorageUpgradeOptions {

  /**
   * Null when no account name was set, as with getDefaultInstance().
   */
  @Nullable
  public abstract String getAccountName();

  /** Builder to fill in a storage upgrade options data class. */
  public abstract static class Builder {
    @NonNull
    public abstract Builder setAccountName(@NonNull String accountName);

    @NonNull
    public abstract GooglePhotosStorageUpgradeOptions build();

    /** Instantiates a builder with empty default values. */
    @NonNull
    public static Builder newInstance() {
      // The account name starts as null until setAccountName is called.
      return new zzai();
    }
  }

  /** Get default storage upgrade options, without an account name. */
  @NonNull
  public static GooglePhotosStorageUpgradeOptions getDefaultInstance() {
    // Built with no account name, so getAccountName() returns null on this instance.
    return GooglePhotosStorageUpgradeOptions.Builder.newInstance().build();
  }
}
