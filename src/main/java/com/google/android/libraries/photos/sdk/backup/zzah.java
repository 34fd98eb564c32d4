/*
 * Immutable pair of counts of images and videos still to back up, compared and hashed by both
 * values; zzaf creates it only after both counts are set.
 */
package com.google.android.libraries.photos.sdk.backup;

/** Value implementation of {@link GooglePhotosMediaRemainingToBackUp}. */
final class zzah extends GooglePhotosMediaRemainingToBackUp {

  private final long imagesRemaining;

  private final long videosRemaining;

  public zzah(
      long imagesRemaining,
      long videosRemaining) {
    this.imagesRemaining = imagesRemaining;
    this.videosRemaining = videosRemaining;
  }

  /** Returns the number of images remaining to be backed up. */
  @Override
  public long getImagesRemaining() {
    return imagesRemaining;
  }

  /** Returns the number of videos remaining to be backed up. */
  @Override
  public long getVideosRemaining() {
    return videosRemaining;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof GooglePhotosMediaRemainingToBackUp) {
      // Accepts any GooglePhotosMediaRemainingToBackUp implementation and compares the two counts
      // with ==.
      GooglePhotosMediaRemainingToBackUp that = (GooglePhotosMediaRemainingToBackUp) o;
      return (this.imagesRemaining == that.getImagesRemaining())
          && (this.videosRemaining == that.getVideosRemaining());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Folds the high 32 bits of the long into the low ones, as Long.hashCode does, and the
    // compound ^= narrows the result to int; with imagesRemaining 5, h$ goes from 1000003 to
    // 1000006.
    h$ ^= (imagesRemaining >>> 32) ^ imagesRemaining;
    h$ *= 1000003;
    h$ ^= (videosRemaining >>> 32) ^ videosRemaining;
    return h$;
  }

  @Override
  public String toString() {
    return "GooglePhotosMediaRemainingToBackUp{"
        + "imagesRemaining=" + imagesRemaining + ", "
        + "videosRemaining=" + videosRemaining
        + "}";
  }
}
