/*
 * Signals that Google Photos could not insert media into MediaStore, using one fixed message.
 */
package com.google.android.libraries.photos.sdk.backup;

public final class GooglePhotosMediaStoreInsertException
    extends GooglePhotosBackupApiException {

  public GooglePhotosMediaStoreInsertException() {
    super("Google Photos was unable to or insert media into MediaStore");
  }
}
