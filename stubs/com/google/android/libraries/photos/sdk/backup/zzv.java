// Stand-in for the photo backup SDK's backup status value (its name is the one the first commit's
// zzt builder creates).
package com.google.android.libraries.photos.sdk.backup;

import com.google.common.collect.ImmutableList;

final class zzv extends GooglePhotosBackupStatus {
    private final boolean backupEnabled;
    private final GooglePhotosBackupState state;
    private final GooglePhotosBackupStateDetail detail;
    private final GooglePhotosBackupQuality quality;
    private final GooglePhotosBackupNetworkPreference networkPreference;
    private final GooglePhotosMediaRemainingToBackUp remaining;
    private final ImmutableList<String> inProgressMediaIds;
    private final GooglePhotosAccountInfo accountInfo;
    private final GooglePhotosCloudStorageQuotaInfo quotaInfo;
    private final ImmutableList<GooglePhotosDeviceFolderStatus> folderStatusList;

    @SuppressWarnings("unchecked")
    zzv(boolean backupEnabled, GooglePhotosBackupState state, GooglePhotosBackupStateDetail detail,
            GooglePhotosBackupQuality quality, GooglePhotosBackupNetworkPreference networkPreference,
            GooglePhotosMediaRemainingToBackUp remaining, ImmutableList inProgressMediaIds, GooglePhotosAccountInfo accountInfo,
            GooglePhotosCloudStorageQuotaInfo quotaInfo, ImmutableList folderStatusList, Object marker) {
        this.backupEnabled = backupEnabled;
        this.state = state;
        this.detail = detail;
        this.quality = quality;
        this.networkPreference = networkPreference;
        this.remaining = remaining;
        this.inProgressMediaIds = inProgressMediaIds;
        this.accountInfo = accountInfo;
        this.quotaInfo = quotaInfo;
        this.folderStatusList = folderStatusList;
    }

    @Override
    public boolean isBackupEnabled() {
        return backupEnabled;
    }

    @Override
    public GooglePhotosAccountInfo getAccountInformation() {
        return accountInfo;
    }

    @Override
    public GooglePhotosBackupQuality getGooglePhotosBackupQuality() {
        return quality;
    }

    @Override
    public GooglePhotosBackupNetworkPreference getGooglePhotosBackupNetworkPreference() {
        return networkPreference;
    }

    @Override
    public GooglePhotosBackupState getGooglePhotosBackupState() {
        return state;
    }

    @Override
    public GooglePhotosBackupStateDetail getGooglePhotosBackupStateDetail() {
        return detail;
    }

    @Override
    public GooglePhotosMediaRemainingToBackUp getGooglePhotosMediaRemainingToBackUp() {
        return remaining;
    }

    @Override
    public GooglePhotosCloudStorageQuotaInfo getGooglePhotosCloudStorageQuotaInfo() {
        return quotaInfo;
    }

    @Override
    public ImmutableList<String> getBackupInProgressMediaIds() {
        return inProgressMediaIds;
    }

    @Override
    public ImmutableList<GooglePhotosDeviceFolderStatus> getDeviceFolderStatusList() {
        return folderStatusList;
    }

    @Override
    public String toString() {
        return "GooglePhotosBackupStatus{enabled=" + backupEnabled + ", state=" + state + ", detail=" + detail + '}';
    }
}
