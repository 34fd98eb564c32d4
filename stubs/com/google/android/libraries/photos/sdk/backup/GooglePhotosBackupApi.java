// Stand-in for the photo backup SDK's entry point. The backup goes through the Google Photos app,
// which is not on this device: the client reports that the app must be installed, answers "no"
// to consent and connection questions, and fails every other call.
package com.google.android.libraries.photos.sdk.backup;

import android.app.Application;
import android.app.PendingIntent;
import android.content.res.AssetFileDescriptor;
import android.os.Bundle;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;
import java.util.concurrent.Executor;

public final class GooglePhotosBackupApi {
    private GooglePhotosBackupApi() {
    }

    /**
     * Ignores the application and returns the absent-app client on every call, whatever is
     * installed on the device.
     */
    public static GooglePhotosBackupApiClient getClient(Application application) {
        return new AbsentAppClient();
    }

    /** The photos app must be installed; its store page is the install intent. */
    private static GooglePhotosAppState absentAppState() {
        android.content.Intent store = new android.content.Intent(android.content.Intent.ACTION_VIEW,
                android.net.Uri.parse("market://details?id=com.google.android.apps.photos"));
        // A fixed state with backup API version 0, so isBackupApiAvailableInGooglePhotos gives
        // false and getRequiredInstallAction gives INSTALL_REQUIRED on every call.
        return GooglePhotosAppState.zza().zzc(GooglePhotosAppState.InstallAction.INSTALL_REQUIRED).zzb(store).zza(0L).zzd();
    }

    private static GooglePhotosBackupApiException notInstalled() {
        return new GooglePhotosBackupApiException("Google Photos is not installed");
    }

    /** The client when the photos app is absent. */
    private static final class AbsentAppClient implements GooglePhotosBackupApiClient {
        @Override
        public ListenableFuture<GooglePhotosBackupStatus> getPhotosBackupStatus() {
            return Futures.immediateFailedFuture(notInstalled());
        }
    
        @Override
        public void setGooglePhotosBackupStatusCallback(GooglePhotosBackupStatusCallback callback, Executor executor) {
            // Never registers the callback: it posts one onError to the executor at once, so no
            // status change ever arrives.
            executor.execute(() -> callback.onError(notInstalled()));
        }
    
        /**
         * Empty, since no callback is ever kept.
         */
        @Override
        public void clearGooglePhotosBackupStatusCallback() {
        }
    
        @Override
        public ListenableFuture<PendingIntent> getIntentToDisplayBackupStatusInPhotos() {
            return Futures.immediateFailedFuture(notInstalled());
        }
    
        @Override
        public ListenableFuture<PendingIntent> getIntentToGrantConnectionConsentInPhotos(String accountName) {
            return Futures.immediateFailedFuture(notInstalled());
        }
    
        @Override
        public ListenableFuture<PendingIntent> getIntentToGrantConnectionConsentInPhotos() {
            return Futures.immediateFailedFuture(notInstalled());
        }
    
        @Override
        public ListenableFuture<PendingIntent> getIntentToOpenPendingBackupMediaViewInPhotos() {
            return Futures.immediateFailedFuture(notInstalled());
        }
    
        @Override
        public ListenableFuture<PendingIntent> getIntentToOpenQuotaManagementToolInPhotos() {
            return Futures.immediateFailedFuture(notInstalled());
        }
    
        @Override
        public ListenableFuture<PendingIntent> getIntentToOpenConnectionSettingsInPhotos() {
            return Futures.immediateFailedFuture(notInstalled());
        }
    
        @Override
        public ListenableFuture<PendingIntent> getIntentToOpenBackupSettingsInPhotos() {
            return Futures.immediateFailedFuture(notInstalled());
        }
    
        @Override
        public ListenableFuture<PendingIntent> getIntentToOpenMobileDataUsageInPhotos() {
            return Futures.immediateFailedFuture(notInstalled());
        }
    
        @Override
        public ListenableFuture<PendingIntent> getIntentToOpenConnectionPromoInPhotos() {
            return Futures.immediateFailedFuture(notInstalled());
        }
    
        @Override
        public ListenableFuture<PendingIntent> getIntentToUpgradeStorageInPhotos(GooglePhotosStorageUpgradeOptions options) {
            return Futures.immediateFailedFuture(notInstalled());
        }
    
        @Override
        public ListenableFuture<GooglePhotosBackupDeviceFoldersIntentInfo> getIntentToOpenBackupSettingsForDeviceFoldersInPhotos(List<GooglePhotosDeviceFolderInfo> deviceFolders, String accountName) {
            return Futures.immediateFailedFuture(notInstalled());
        }
    
        @Override
        public ListenableFuture<Boolean> hasUserGrantedConnectionConsentInPhotos() {
            // Fixed false, whatever the user has granted.
            return Futures.immediateFuture(false);
        }
    
        @Override
        public ListenableFuture<Boolean> shouldConnectToPhotos() {
            return Futures.immediateFuture(false);
        }
    
        @Override
        public ListenableFuture<GooglePhotosAppState> getGooglePhotosAppState() {
            return Futures.immediateFuture(absentAppState());
        }
    
        @Override
        public ListenableFuture<GooglePhotosAppState> verifyAppState(ClientAppState clientAppState) {
            // Ignores clientAppState and gives the same fixed state as getGooglePhotosAppState.
            return Futures.immediateFuture(absentAppState());
        }
    
        @Override
        public ListenableFuture<Void> scheduleBackup() {
            return Futures.immediateFailedFuture(notInstalled());
        }
    
        @Override
        public ListenableFuture<GooglePhotosBackupApiClient.MoveToTrashResult> moveToTrash(List<String> accountAlbumIds) {
            return Futures.immediateFailedFuture(notInstalled());
        }
    
        @Override
        public ListenableFuture<GooglePhotosBackupApiClient.RestoreFromTrashResult> restoreFromTrash(List<String> accountAlbumIds) {
            return Futures.immediateFailedFuture(notInstalled());
        }
    
        @Override
        public ListenableFuture<GooglePhotosBackupApiClient.FavoriteResult> favorite(List<String> accountAlbumIds) {
            return Futures.immediateFailedFuture(notInstalled());
        }
    
        @Override
        public ListenableFuture<GooglePhotosBackupApiClient.UnfavoriteResult> unfavorite(List<String> accountAlbumIds) {
            return Futures.immediateFailedFuture(notInstalled());
        }
    
        @Override
        public ListenableFuture<Boolean> permanentDelete(List<String> mediaStoreIds) {
            return Futures.immediateFailedFuture(notInstalled());
        }
    
        @Override
        public ListenableFuture<Boolean> permanentDeleteWithRetry(List<String> mediaStoreIds) {
            return Futures.immediateFailedFuture(notInstalled());
        }
    
        @Override
        public ListenableFuture<Void> revokePermanentDeleteConsent(List<String> mediaStoreIds) {
            return Futures.immediateFailedFuture(notInstalled());
        }
    
        @Override
        public ListenableFuture<Integer> getTrashRetentionPolicyDays() {
            return Futures.immediateFailedFuture(notInstalled());
        }
    
        /**
         * Drops the impression; nothing is logged.
         */
        @Override
        public void logImpression(GooglePhotosBackupApiClient.ImpressionEnum impression) {
        }
    
        @Override
        public ListenableFuture<GooglePhotosBackupApiClient.QueryPermanentDeletedMediaResult> queryPermanentDeletedMedia(byte[] permanentDeleteSyncToken) {
            return Futures.immediateFailedFuture(notInstalled());
        }
    
        @Override
        public ListenableFuture<AssetFileDescriptor> getMediaPreview(String accountAlbumId, GooglePhotosBackupApiClient.PreviewSize previewSize) {
            return Futures.immediateFailedFuture(notInstalled());
        }
    
        @Override
        public ListenableFuture<Bundle> getVideoPlaybackSessionToken(String accountAlbumId) {
            return Futures.immediateFailedFuture(notInstalled());
        }
    
        @Override
        public ListenableFuture<GooglePhotosBackupApiClient.QueryMediaResult> queryMedia(byte[] accountAlbumSyncToken) {
            return Futures.immediateFailedFuture(notInstalled());
        }
    
        @Override
        public void downloadFullFile(GooglePhotosDownloadFullFileCallback callback, Executor callbackExecutor, String cloudId, String tag, String downloadedFilePath) {
            // Nothing is downloaded: the callback gets only onError, with no onDownloadStart or
            // progress call before it.
            callbackExecutor.execute(() -> callback.onError(notInstalled()));
        }
    
        @Override
        public ListenableFuture<Void> cancelDownload(int requestId) {
            return Futures.immediateFailedFuture(notInstalled());
        }
    
        @Override
        public ListenableFuture<String> getFormattedStorageFromBytes(long bytes) {
            return Futures.immediateFailedFuture(notInstalled());
        }
    
        @Override
        public ListenableFuture<PendingIntent> getPermanentDeleteConfirmationDialog(List<String> mediaStoreIds, Bundle animOptions) {
            return Futures.immediateFailedFuture(notInstalled());
        }
    
        @Override
        public ListenableFuture<GooglePhotosBackupApiClient.QueryDeletedMediaResult> queryDeletedMedia(byte[] accountAlbumSyncToken) {
            return Futures.immediateFailedFuture(notInstalled());
        }
    
    }
}
