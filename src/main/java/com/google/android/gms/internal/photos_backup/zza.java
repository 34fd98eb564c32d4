/*
 * Converts a backup-status message object into a GooglePhotosBackupStatus by filling one builder
 * field by field and building it at the end. Each enum field arrives as an int, and a switch maps
 * it to the matching public enum constant. A number with no case throws IllegalArgumentException,
 * so one bad field aborts the whole conversion. Nested messages such as media remaining, account
 * and quota are copied into their own builders and built before they are set. Repeated entries are
 * collected into ImmutableList copies.
 */
package com.google.android.gms.internal.photos_backup;

import com.google.android.libraries.photos.sdk.backup.GooglePhotosAccountInfo;
import com.google.android.libraries.photos.sdk.backup.GooglePhotosBackupStatus;
import com.google.android.libraries.photos.sdk.backup.GooglePhotosCloudStorageQuotaInfo;
import com.google.android.libraries.photos.sdk.backup.GooglePhotosDeviceFolderStatus;
import com.google.android.libraries.photos.sdk.backup.GooglePhotosMediaRemainingToBackUp;
import com.google.android.libraries.photos.sdk.backup.zzap;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

final class zza {
  /**
   * Runs the sections in a fixed sequence, each guarded by its own check on the input. A section
   * whose guard is false either sets an UNKNOWN default or leaves the builder untouched.
   */
  public static GooglePhotosBackupStatus zza(zzga backupStatusProto) {
    com.google.android.libraries.photos.sdk.backup.zzao backup = GooglePhotosBackupStatus.zza();
    // Copied unconditionally, before any guarded section.
    backup.zzb(backupStatusProto.zzk());
    if (backupStatusProto.zzn()) {
      int backupStateNumber = backupStatusProto.zzu();
      GooglePhotosBackupStatus.GooglePhotosBackupState backupStateValue;
      // Numbers 2 to 6 map to the five backup states; for example 4 gives BACKUP_PAUSED, while 0,
      // 1, 7 or a negative number reach default and throw.
      switch (backupStateNumber) {
        case 2:
          backupStateValue = GooglePhotosBackupStatus.GooglePhotosBackupState.BACKUP_UNKNOWN;
          break;
        case 3:
          backupStateValue = GooglePhotosBackupStatus.GooglePhotosBackupState.BACKUP_OFF;
          break;
        case 4:
          backupStateValue = GooglePhotosBackupStatus.GooglePhotosBackupState.BACKUP_PAUSED;
          break;
        case 5:
          backupStateValue = GooglePhotosBackupStatus.GooglePhotosBackupState.BACKUP_IN_PROGRESS;
          break;
        case 6:
          backupStateValue = GooglePhotosBackupStatus.GooglePhotosBackupState.BACKUP_COMPLETED;
          break;
        // Throws rather than falling back, so the caller gets no partial status for an unmapped
        // state number.
        default: {
          String backupState;
          switch (backupStateNumber) {
            case 2:
              backupState = "BACKUP_UNKNOWN";
              break;
            case 3:
              backupState = "BACKUP_OFF";
              break;
            case 4:
              backupState = "BACKUP_PAUSED";
              break;
            case 5:
              backupState = "BACKUP_IN_PROGRESS";
              break;
            case 6:
              backupState = "BACKUP_COMPLETED";
              break;
            default:
              backupState = "UNRECOGNIZED";
              break;
          }
          String valueOf = String.valueOf(backupState);
          throw new IllegalArgumentException(valueOf.length() != 0 ? "Unrecognized PhotosBackupState: ".concat(valueOf) : new String("Unrecognized PhotosBackupState: "));
        }
      }
      backup.zzg(backupStateValue);
    } else {
      // When the state is absent, it is set explicitly to BACKUP_UNKNOWN rather than left to
      // whatever default the builder has.
      backup.zzg(GooglePhotosBackupStatus.GooglePhotosBackupState.BACKUP_UNKNOWN);
    }
    if (backupStatusProto.zzo()) {
      int detailNumber = backupStatusProto.zzv();
      GooglePhotosBackupStatus.GooglePhotosBackupStateDetail detail;
      // Numbers 2 to 9 map to the eight details; for example 7 gives CLOUD_STORAGE_FULL, and any
      // other number throws below.
      switch (detailNumber) {
        case 2:
          detail = GooglePhotosBackupStatus.GooglePhotosBackupStateDetail.UNKNOWN;
          break;
        case 3:
          detail = GooglePhotosBackupStatus.GooglePhotosBackupStateDetail.WAITING_FOR_WIFI;
          break;
        case 4:
          detail = GooglePhotosBackupStatus.GooglePhotosBackupStateDetail.DATA_LIMIT_REACHED;
          break;
        case 5:
          detail = GooglePhotosBackupStatus.GooglePhotosBackupStateDetail.WAITING_FOR_NETWORK_CONNECTION;
          break;
        case 6:
          detail = GooglePhotosBackupStatus.GooglePhotosBackupStateDetail.LOW_BATTERY;
          break;
        case 7:
          detail = GooglePhotosBackupStatus.GooglePhotosBackupStateDetail.CLOUD_STORAGE_FULL;
          break;
        case 8:
          detail = GooglePhotosBackupStatus.GooglePhotosBackupStateDetail.CLOUD_STORAGE_LOW;
          break;
        case 9:
          detail = GooglePhotosBackupStatus.GooglePhotosBackupStateDetail.DEVICE_TOO_HOT;
          break;
        default: {
          String backupStateDetailName;
          switch (detailNumber) {
            case 2:
              backupStateDetailName = "UNKNOWN";
              break;
            case 3:
              backupStateDetailName = "WAITING_FOR_WIFI";
              break;
            case 4:
              backupStateDetailName = "DATA_LIMIT_REACHED";
              break;
            case 5:
              backupStateDetailName = "WAITING_FOR_NETWORK_CONNECTION";
              break;
            case 6:
              backupStateDetailName = "LOW_BATTERY";
              break;
            case 7:
              backupStateDetailName = "CLOUD_STORAGE_FULL";
              break;
            case 8:
              backupStateDetailName = "CLOUD_STORAGE_LOW";
              break;
            case 9:
              backupStateDetailName = "DEVICE_TOO_HOT";
              break;
            default:
              backupStateDetailName = "UNRECOGNIZED";
              break;
          }
          String valueOf2 = String.valueOf(backupStateDetailName);
          throw new IllegalArgumentException(valueOf2.length() != 0 ? "Unrecognized PhotosBackupStateDetail: ".concat(valueOf2) : new String("Unrecognized PhotosBackupStateDetail: "));
        }
      }
      backup.zzh(detail);
    } else {
      // Like the state, a missing detail becomes UNKNOWN explicitly.
      backup.zzh(GooglePhotosBackupStatus.GooglePhotosBackupStateDetail.UNKNOWN);
    }
    if (backupStatusProto.zzm()) {
      int qualityNumber = backupStatusProto.zzt();
      GooglePhotosBackupStatus.GooglePhotosBackupQuality quality;
      // Numbers 2 to 5 map to the four qualities; for example 3 gives ORIGINAL.
      switch (qualityNumber) {
        case 2:
          quality = GooglePhotosBackupStatus.GooglePhotosBackupQuality.QUALITY_UNKNOWN;
          break;
        case 3:
          quality = GooglePhotosBackupStatus.GooglePhotosBackupQuality.ORIGINAL;
          break;
        case 4:
          quality = GooglePhotosBackupStatus.GooglePhotosBackupQuality.STORAGE_SAVER;
          break;
        case 5:
          quality = GooglePhotosBackupStatus.GooglePhotosBackupQuality.EXPRESS;
          break;
        default: {
          String backupQualityName;
          switch (qualityNumber) {
            case 2:
              backupQualityName = "QUALITY_UNKNOWN";
              break;
            case 3:
              backupQualityName = "ORIGINAL";
              break;
            case 4:
              backupQualityName = "STORAGE_SAVER";
              break;
            case 5:
              backupQualityName = "EXPRESS";
              break;
            default:
              backupQualityName = "UNRECOGNIZED";
              break;
          }
          String valueOf3 = String.valueOf(backupQualityName);
          throw new IllegalArgumentException(valueOf3.length() != 0 ? "Unrecognized PhotosBackupQuality: ".concat(valueOf3) : new String("Unrecognized PhotosBackupQuality: "));
        }
      }
      backup.zzf(quality);
    }
    // The media-remaining message is converted by copying its two values into a dedicated builder,
    // whose result is then set on the status.
    if (backupStatusProto.zzr()) {
      zzfz mediaRemainingToBackupProto = backupStatusProto.zzf();
      com.google.android.libraries.photos.sdk.backup.zzar builder = GooglePhotosMediaRemainingToBackUp.zza();
      builder.zza(mediaRemainingToBackupProto.zza());
      builder.zzb(mediaRemainingToBackupProto.zzb());
      backup.zzj(builder.zzc());
    }
    // The list is built and set only when zza() is positive; otherwise zzc is not called at all.
    if (backupStatusProto.zza() > 0) {
      ArrayList mediaItems = new ArrayList<>();
      // Each element is converted with its own zzd() and kept in input order.
      for (zzjx mediaItem : (List<zzjx>) backupStatusProto.zzi()) {
        mediaItems.add(mediaItem.zzd());
      }
      // The ArrayList is copied into an ImmutableList before it is handed to the builder.
      backup.zzc(ImmutableList.copyOf(mediaItems));
    }
    if (backupStatusProto.zzl()) {
      int networkNumber = backupStatusProto.zzs();
      GooglePhotosBackupStatus.GooglePhotosBackupNetworkPreference preference;
      // Numbers 2 to 5 map to the four network preferences; for example 5 gives
      // MOBILE_DATA_ALLOWED_WITH_DAILY_LIMIT.
      switch (networkNumber) {
        case 2:
          preference = GooglePhotosBackupStatus.GooglePhotosBackupNetworkPreference.NETWORK_UNKNOWN;
          break;
        case 3:
          preference = GooglePhotosBackupStatus.GooglePhotosBackupNetworkPreference.WIFI_ONLY;
          break;
        case 4:
          preference = GooglePhotosBackupStatus.GooglePhotosBackupNetworkPreference.MOBILE_DATA_ALLOWED;
          break;
        case 5:
          preference = GooglePhotosBackupStatus.GooglePhotosBackupNetworkPreference.MOBILE_DATA_ALLOWED_WITH_DAILY_LIMIT;
          break;
        default: {
          String networkPreferenceName;
          switch (networkNumber) {
            case 2:
              networkPreferenceName = "NETWORK_UNKNOWN";
              break;
            case 3:
              networkPreferenceName = "WIFI_ONLY";
              break;
            case 4:
              networkPreferenceName = "MOBILE_DATA_ALLOWED";
              break;
            case 5:
              networkPreferenceName = "MOBILE_DATA_ALLOWED_WITH_DAILY_LIMIT";
              break;
            default:
              networkPreferenceName = "UNRECOGNIZED";
              break;
          }
          String valueOf4 = String.valueOf(networkPreferenceName);
          throw new IllegalArgumentException(valueOf4.length() != 0 ? "Unrecognized PhotosBackupNetworkPreference: ".concat(valueOf4) : new String("Unrecognized PhotosBackupNetworkPreference: "));
        }
      }
      backup.zze(preference);
    }
    // The account message is copied into an account-info builder with three values and built
    // before it is attached.
    if (backupStatusProto.zzq()) {
      zzfs backupAccountProto = backupStatusProto.zzc();
      com.google.android.libraries.photos.sdk.backup.zzal builder2 = GooglePhotosAccountInfo.zza();
      builder2.zzb(backupAccountProto.zzd());
      builder2.zzc(backupAccountProto.zzf());
      builder2.zza(backupAccountProto.zzc());
      GooglePhotosAccountInfo accountInfo = builder2.zzd();
      backup.zza(accountInfo);
    }
    // The warning level is read only inside this block, so an out-of-range level throws only when
    // zzp() is true.
    if (backupStatusProto.zzp()) {
      zzfv backupQuotaProto = backupStatusProto.zzd();
      zzap builder3 = GooglePhotosCloudStorageQuotaInfo.zza();
      builder3.zzc(backupQuotaProto.zza());
      builder3.zzd(backupQuotaProto.zzb());
      builder3.zzb(backupQuotaProto.zzf());
      // Numbers 2 to 7 map to the six warning levels; for example 6 gives LOW_STORAGE_LEFT.
      int warningLevelNumber = backupQuotaProto.zzg();
      GooglePhotosCloudStorageQuotaInfo.GoogleCloudStorageUsageWarningLevel level;
      switch (warningLevelNumber) {
        case 2:
          level = GooglePhotosCloudStorageQuotaInfo.GoogleCloudStorageUsageWarningLevel.UNKNOWN;
          break;
        case 3:
          level = GooglePhotosCloudStorageQuotaInfo.GoogleCloudStorageUsageWarningLevel.NONE;
          break;
        case 4:
          level = GooglePhotosCloudStorageQuotaInfo.GoogleCloudStorageUsageWarningLevel.NONE_STORAGE_UPGRADE_ORDERED;
          break;
        case 5:
          level = GooglePhotosCloudStorageQuotaInfo.GoogleCloudStorageUsageWarningLevel.NONE_FREE_STORAGE_DEVICE;
          break;
        case 6:
          level = GooglePhotosCloudStorageQuotaInfo.GoogleCloudStorageUsageWarningLevel.LOW_STORAGE_LEFT;
          break;
        case 7:
          level = GooglePhotosCloudStorageQuotaInfo.GoogleCloudStorageUsageWarningLevel.NO_STORAGE;
          break;
        default: {
          String backupUsageWarningName;
          switch (warningLevelNumber) {
            case 2:
              backupUsageWarningName = "UNKNOWN";
              break;
            case 3:
              backupUsageWarningName = "NONE";
              break;
            case 4:
              backupUsageWarningName = "NONE_STORAGE_UPGRADE_ORDERED";
              break;
            case 5:
              backupUsageWarningName = "NONE_FREE_STORAGE_DEVICE";
              break;
            case 6:
              backupUsageWarningName = "LOW_STORAGE_LEFT";
              break;
            case 7:
              backupUsageWarningName = "NO_STORAGE";
              break;
            default:
              backupUsageWarningName = "UNRECOGNIZED";
              break;
          }
          String valueOf5 = String.valueOf(backupUsageWarningName);
          throw new IllegalArgumentException(valueOf5.length() != 0 ? "Unrecognized CloudStorageUsageWarningLevel: ".concat(valueOf5) : new String("Unrecognized CloudStorageUsageWarningLevel: "));
        }
      }
      // Level is set last, after the three copied values, and the quota info is built only once
      // the level is known.
      builder3.zza(level);
      backup.zzi(builder3.zze());
    }
    // Like the media list, this is guarded by a positive zzb(); each folder entry gets its own
    // fresh builder with two copied values.
    if (backupStatusProto.zzb() > 0) {
      ArrayList deviceFolderStatuses = new ArrayList<>();
      for (zzfx deviceFolder : (List<zzfx>) backupStatusProto.zzj()) {
        com.google.android.libraries.photos.sdk.backup.zzaq builder4 = GooglePhotosDeviceFolderStatus.zza();
        builder4.zzb(deviceFolder.zzb());
        builder4.zza(deviceFolder.zzc());
        deviceFolderStatuses.add(builder4.zzc());
      }
      backup.zzd(ImmutableList.copyOf(deviceFolderStatuses));
    }
    // Builds the final status from everything set above; sections that were skipped contribute
    // nothing beyond the builder's own defaults.
    return backup.zzk();
  }
}
