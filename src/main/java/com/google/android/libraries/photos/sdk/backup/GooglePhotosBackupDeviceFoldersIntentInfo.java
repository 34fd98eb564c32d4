package com.google.android.libraries.photos.sdk.backup;

import android.app.PendingIntent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Intent info for the device folders backup settings in Google Photos. */
public abstract class GooglePhotosBackupDeviceFoldersIntentInfo {

  /** Details on the outcome of the device folders intent info request. */
  public enum InfoDetail {
    @NonNull
    UNKNOWN,
    @NonNull
    SUCCESS,
    /**
     * A result is still returned, but the request's device folder info was not valid.
     */
    @NonNull
    SUCCESS_WITH_INVALID_REQUEST_DEVICE_FOLDER_INFO,
    /**
     * A result is still returned, but the bucket id given to switch backup state was not valid.
     */
    @NonNull
    SUCCESS_WITH_INVALID_REQUEST_BUCKET_ID_TO_SWITCH_BACKUP_STATE;
  }

  /** Returns the pending intent to open the device folders backup settings in Google Photos. */
  @Nullable
  public abstract PendingIntent getPendingIntent();

  /** Returns {@link InfoDetail} details on the outcome of the request. */
  @Nullable
  public abstract InfoDetail getInfoDetail();

  /** Returns a new builder. */
  public static zzan zza() {
    // Each call returns a new builder, so no builder state is shared between calls.
    return new zzq();
  }
}
