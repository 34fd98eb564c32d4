package com.google.android.libraries.photos.sdk.backup;

import android.app.PendingIntent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.libraries.photos.sdk.backup.annotations.PhotosExperimentalApi;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;
import java.util.concurrent.Executor;

/** Client for the Google Photos backup APIs. */
public interface GooglePhotosBackupApiClient {

  /** Returns the current {@link GooglePhotosBackupStatus} of Google Photos. */
  @NonNull
  ListenableFuture<GooglePhotosBackupStatus> getPhotosBackupStatus();

  /** Sets a callback for any {@link GooglePhotosBackupStatus} update(s). */
  void setGooglePhotosBackupStatusCallback(
      @NonNull GooglePhotosBackupStatusCallback callback, @NonNull Executor executor);

  /** Clear callback for any {@link GooglePhotosBackupStatus} update(s). */
  void clearGooglePhotosBackupStatusCallback();

  /** Returns a pending intent to display the backup status in Google Photos. */
  @NonNull
  ListenableFuture<PendingIntent> getIntentToDisplayBackupStatusInPhotos();

  /**
   * Returns a pending intent to grant connection consent in Google Photos for the given account.
   *
   * @param accountName account to grant the consent for
   */
  @NonNull
  ListenableFuture<PendingIntent> getIntentToGrantConnectionConsentInPhotos(
      @NonNull String accountName);

  /** Returns a pending intent to grant connection consent in Google Photos. */
  @NonNull
  @Deprecated
  ListenableFuture<PendingIntent> getIntentToGrantConnectionConsentInPhotos();

  /** Returns a pending intent to open the view of media pending backup in Google Photos. */
  @NonNull
  ListenableFuture<PendingIntent> getIntentToOpenPendingBackupMediaViewInPhotos();

  /** Returns a pending intent to open the quota management tool in Google Photos. */
  @NonNull
  ListenableFuture<PendingIntent> getIntentToOpenQuotaManagementToolInPhotos();

  /** Returns a pending intent to open the connection settings in Google Photos. */
  @NonNull
  ListenableFuture<PendingIntent> getIntentToOpenConnectionSettingsInPhotos();

  /** Returns a pending intent to open the backup settings in Google Photos. */
  @NonNull
  ListenableFuture<PendingIntent> getIntentToOpenBackupSettingsInPhotos();

  /** Returns a pending intent to open the mobile data usage settings in Google Photos. */
  @NonNull
  ListenableFuture<PendingIntent> getIntentToOpenMobileDataUsageInPhotos();

  /** Returns a pending intent to open the connection promo in Google Photos. */
  @NonNull
  ListenableFuture<PendingIntent> getIntentToOpenConnectionPromoInPhotos();

  /** Returns a pending intent to launch the Google Photos storage upgrade flow. */
  @NonNull
  ListenableFuture<PendingIntent> getIntentToUpgradeStorageInPhotos(
      @NonNull GooglePhotosStorageUpgradeOptions options);

  /**
   * Returns {@link GooglePhotosBackupDeviceFoldersIntentInfo} object including a pending intent to
   * open the backup settings for device folders in Google Photos.
   *
   * @param deviceFolders optional list of {@link GooglePhotosDeviceFolderInfo} to open in UI
   * @param accountName Google account
   */
  @NonNull
  ListenableFuture<GooglePhotosBackupDeviceFoldersIntentInfo>
      getIntentToOpenBackupSettingsForDeviceFoldersInPhotos(
          @Nullable List<GooglePhotosDeviceFolderInfo> deviceFolders,
          @Nullable String accountName);
  /** Returns whether the user has granted connection consent in Google Photos. */
  @NonNull
  ListenableFuture<Boolean> hasUserGrantedConnectionConsentInPhotos();

  /** Returns whether this client should connect to Google Photos. */
  @NonNull
  ListenableFuture<Boolean> shouldConnectToPhotos();

  /** Returns {@link GooglePhotosAppState} which represents app state of Google Photos. */
  @NonNull
  @Deprecated
  ListenableFuture<GooglePhotosAppState> getGooglePhotosAppState();

  /**
   * Verifies the given client app state. Returns {@link GooglePhotosAppState} which represents the
   * app state of Google Photos.
   */
  @NonNull
  public abstract ListenableFuture<GooglePhotosAppState> verifyAppState(
      @NonNull ClientAppState clientAppState);

  /** Schedules a backup of locally present media to the cloud. */
  @NonNull
  ListenableFuture<Void> scheduleBackup();

  /** Impressions that can be logged with {@link #logImpression}. */
  enum ImpressionEnum {
    /**
     * Placeholder with no specific impression; MEDIA_PREVIEW is the only named impression.
     */
    @NonNull
    UNSPECIFIED,

    /** Impression of a media preview. */
    @NonNull
    MEDIA_PREVIEW
  }

  /** Moves the given media to trash in Google Photos. */
  @NonNull
  ListenableFuture<MoveToTrashResult> moveToTrash(@NonNull List<String> accountAlbumIds);

  /** Restores the given media from trash in Google Photos. */
  @NonNull
  ListenableFuture<RestoreFromTrashResult> restoreFromTrash(@NonNull List<String> accountAlbumIds);

  /** Marks the given media as favorite in Google Photos. */
  @NonNull
  ListenableFuture<FavoriteResult> favorite(@NonNull List<String> accountAlbumIds);

  /** Removes the favorite mark from the given media in Google Photos. */
  @NonNull
  ListenableFuture<UnfavoriteResult> unfavorite(@NonNull List<String> accountAlbumIds);

  /** Permanently deletes the given media. */
  @NonNull
  ListenableFuture<Boolean> permanentDelete(@NonNull List<String> mediaStoreIds);

  /** Permanently deletes the given media, with retry. */
  @NonNull
  ListenableFuture<Boolean> permanentDeleteWithRetry(@NonNull List<String> mediaStoreIds);

  /** Revokes the permanent delete consent for the given media. */
  @NonNull
  ListenableFuture<Void> revokePermanentDeleteConsent(@NonNull List<String> mediaStoreIds);

  /** Returns the number of days media is kept in trash. */
  @NonNull
  ListenableFuture<Integer> getTrashRetentionPolicyDays();

  /** Logs the given impression in Google Photos. */
  void logImpression(@NonNull ImpressionEnum impression);

  /** Queries media that was permanently deleted, starting from the given sync token. */
  @NonNull
  ListenableFuture<QueryPermanentDeletedMediaResult> queryPermanentDeletedMedia(
      @NonNull byte[] permanentDeleteSyncToken);

  /** Types of special media formats. */
  @PhotosExperimentalApi
  enum SpecialFormatType {
    /**
     * Each constant stores a lowercase string form of its name in formatType.
     */
    @NonNull NONE("none"),
    @NonNull MOTION_PHOTO("motion_photo");

    /**
     * String form set by the constructor, e.g. "motion_photo" for MOTION_PHOTO.
     */
    private final String formatType;

    SpecialFormatType(String type) {
      formatType = type;
    }
  }

  /**
   * Sizes of previews to be fetched with {@link #getMediaPreview}.
   */
  enum PreviewSize {
    /**
     * UNSPECIFIED names no size; a preview request picks one of the constants after it.
     */
    @NonNull
    UNSPECIFIED,

    @NonNull
    THUMBNAIL,

    @NonNull
    SCREEN_NAIL,

    @NonNull
    HIGH_RES,

    @NonNull
    ORIGINAL,
  }

  /** Returns a preview of the given media in the given size. */
  @NonNull
  ListenableFuture<AssetFileDescriptor> getMediaPreview(
      @NonNull String accountAlbumId,
      @NonNull PreviewSize previewSize);

  /** Returns a session token {@link Bundle} for playback of the given video. */
  @NonNull
  ListenableFuture<Bundle> getVideoPlaybackSessionToken(@NonNull String accountAlbumId);

  /** Queries media in Google Photos, starting from the given sync token. */
  @NonNull
  ListenableFuture<QueryMediaResult> queryMedia(@Nullable byte[] accountAlbumSyncToken);

  /**
   * Downloads the full file of a media item. The result is delivered to the callback on the given
   * executor.
   */
  void downloadFullFile(
      @NonNull GooglePhotosDownloadFullFileCallback callback,
      @NonNull Executor callbackExecutor,
      @NonNull String cloudId,
      @NonNull String tag,
      @NonNull  String downloadedFilePath);

  /** Cancels the download with the given request id. */
  @NonNull
  ListenableFuture<Void> cancelDownload(int requestId);

  /** Returns the given number of bytes formatted as a storage size. */
  @NonNull
  ListenableFuture<String> getFormattedStorageFromBytes(long bytes);

  /** Returns a pending intent to show a confirmation dialog for permanently deleting media. */
  @NonNull
  ListenableFuture<PendingIntent> getPermanentDeleteConfirmationDialog(
      @NonNull List<String> mediaStoreIds, @Nullable Bundle animOptions);

  /** Queries deleted media, starting from the given sync token. */
  @Deprecated
  @NonNull
  @PhotosExperimentalApi
  ListenableFuture<QueryDeletedMediaResult> queryDeletedMedia(@NonNull byte[] accountAlbumSyncToken);

  /** Result of a full file download. */
  abstract class DownloadFullFileResult {
    /**
     * Path of the downloaded file; this is the first argument of the factory below.
     */
    @NonNull
    public abstract String filePath();

    @NonNull
    public abstract String fileName();

    @NonNull
    public abstract String mediaId();

    /**
     * Arguments are passed in the same order as the accessors above: file path, file name, media
     * id.
     */
    @NonNull
    public static DownloadFullFileResult zza(
        @NonNull String filePath,
        @NonNull String fileName,
        @NonNull String mediaId) {
      return new zzj(
          filePath,
          fileName,
          mediaId);
    }
  }

  /** Result of {@link #queryDeletedMedia}. */
  @Deprecated
  public abstract class QueryDeletedMediaResult {
    /**
     * Ids of deleted media returned for the sync token given to queryDeletedMedia.
     */
    @NonNull
    @PhotosExperimentalApi
    public abstract ImmutableList<String> result();

    /**
     * Token for a later queryDeletedMedia call, so the next query starts from where this result
     * ends.
     */
    @NonNull
    @PhotosExperimentalApi
    public abstract byte[] syncToken();

    /**
     * The list parameter is a raw type, so its element type is not checked at compile time; the
     * elements are expected to be strings, as result() declares.
     */
    @NonNull
    public static QueryDeletedMediaResult zza(
        @NonNull ImmutableList result, @NonNull byte[] syncToken) {
      return new AutoValue_GooglePhotosBackupApiClient_QueryDeletedMediaResult(result, syncToken);
    }
  }

  /** Result of {@link #queryMedia}. */
  abstract class QueryMediaResult {
    /**
     * Rows of media returned for the sync token given to queryMedia.
     */
    @NonNull
    public abstract Cursor result();

    /**
     * Token for a later queryMedia call; queryMedia also accepts null here, while the
     * deleted-media queries require a token.
     */
    @NonNull
    public abstract byte[] syncToken();

    @NonNull
    public static QueryMediaResult zza(
        @NonNull Cursor result, @NonNull byte[] syncToken) {
      return new zzm(result, syncToken);
    }
  }

  /** Result of {@link #queryPermanentDeletedMedia}. */
  abstract class QueryPermanentDeletedMediaResult {
    /**
     * Ids of permanently deleted media returned for the given sync token.
     */
    @NonNull
    public abstract ImmutableList<String> result();

    /**
     * Token for a later queryPermanentDeletedMedia call; that method does not accept null.
     */
    @NonNull
    public abstract byte[] syncToken();

    /**
     * Raw list parameter; the elements are expected to be strings to match result().
     */
    @NonNull
    public static QueryPermanentDeletedMediaResult zza(
        @NonNull ImmutableList result, @NonNull byte[] syncToken) {
      return new zzn(result,
          syncToken);
    }
  }

  /** Result of {@link #moveToTrash}. */
  abstract class MoveToTrashResult {
    /**
     * Rows describing the outcome of the move to trash for the requested ids.
     */
    @NonNull
    public abstract Cursor result();

    @NonNull
    public static MoveToTrashResult zza(
        @NonNull Cursor result) {
      return new zzl(result);
    }
  }

  /** Result of {@link #restoreFromTrash}. */
  abstract class RestoreFromTrashResult {
    /**
     * Rows describing the outcome of the restore for the requested ids.
     */
    @NonNull
    public abstract Cursor result();

    @NonNull
    public static RestoreFromTrashResult zza(
        @NonNull Cursor result) {
      return new zzo(result);
    }
  }

  /** Result of {@link #favorite}. */
  abstract class FavoriteResult {
    /**
     * Rows describing the outcome of marking the requested ids as favorite.
     */
    @NonNull
    public abstract Cursor result();

    @NonNull
    public static FavoriteResult zza(
        @NonNull Cursor results) {
      return new zzk(results);
    }
  }

  /** Result of {@link #unfavorite}. */
  abstract class UnfavoriteResult {
    /**
     * Rows describing the outcome of removing the favorite mark from the requested ids.
     */
    @NonNull
    public abstract Cursor result();

    @NonNull
    public static UnfavoriteResult zza(
        @NonNull Cursor results) {
      return new zzp(results);
    }
  }
}
