/*
 * Stream observer for a full-file download that relays events to a
 * GooglePhotosDownloadFullFileCallback on the given executor. An error is wrapped by zzkh.zza with
 * the downloadFullFile label and passed to onError. Each zzcb state message is switched on its
 * state number to pick one callback method. Normal stream completion is ignored, so the callback
 * learns that the download ended only through a state message.
 */
package com.google.android.gms.internal.photos_backup;

import android.os.Binder;

import com.google.android.libraries.photos.sdk.backup.GooglePhotosBackupApiClient;
import com.google.android.libraries.photos.sdk.backup.GooglePhotosDownloadFullFileCallback;
import com.google.common.base.Preconditions;

import java.util.concurrent.Executor;

final class zzbl implements zzajs {
    private final GooglePhotosDownloadFullFileCallback zza;
    /**
     * Executor that runs every callback invocation, so callback code runs there rather than on the
     * thread that delivers stream events.
     */
    private final Executor zzb;

    @Override // com.google.android.gms.internal.photos_backup.zzajs
    public final void zza() {
    }

    @Override // com.google.android.gms.internal.photos_backup.zzajs
    public final void zzb(Throwable th) {
        this.zzb.execute(() -> {
            // Clears the Binder calling identity before the callback runs, so it does not run
            // under the identity of an incoming IPC caller.
            Binder.clearCallingIdentity();
            this.zza.onError(zzkh.zza(th, "downloadFullFile"));
        });
    }

    @Override // com.google.android.gms.internal.photos_backup.zzajs
    public final void zzc(Object obj) {
        final zzcb syncState = (zzcb) obj;
        this.zzb.execute(() -> {
            Binder.clearCallingIdentity();
            int stateNumber = syncState.zzi();
            int count = syncState.zzf().zza();
            String key = syncState.zzg().zzd().zzd();
            String displayName = syncState.zzg().zzg();
            String accountId = syncState.zzg().zzf();
            GooglePhotosBackupApiClient.ImpressionEnum impressionEnum = GooglePhotosBackupApiClient.ImpressionEnum.UNSPECIFIED;
            GooglePhotosBackupApiClient.PreviewSize previewSize = GooglePhotosBackupApiClient.PreviewSize.UNSPECIFIED;
            // Forward the download state to the matching callback method.
            switch (stateNumber - 2) {
                // The switch is on stateNumber minus 2. State 3 gives case 1 (paused), 4 gives
                // progress, 5 gives complete, 6 gives download start and 7 gives cancelled. Any
                // other number, such as 2 or 8, does nothing.
                case 1:
                    this.zza.onPausedForConnectivity();
                    return;
                case 2:
                    // A progress message must have zzh() true. Otherwise checkArgument throws
                    // IllegalArgumentException on the executor thread, and no progress is
                    // reported.
                    Preconditions.checkArgument(syncState.zzh());
                    this.zza.onProgress(syncState.zza(), syncState.zzb());
                    return;
                case 3:
                    // The result is built from the display name, account id and key read from
                    // zzg() above.
                    this.zza.onComplete(GooglePhotosBackupApiClient.DownloadFullFileResult.zza(displayName, accountId, key));
                    return;
                case 4:
                    // The start event reports the count from zzf().zza() and zzb(), which progress
                    // also passes as its second argument.
                    this.zza.onDownloadStart(count, syncState.zzb());
                    return;
                case 5:
                    this.zza.cancelled();
                    return;
                default:
                    return;
            }
        });
    }

    public zzbl(GooglePhotosDownloadFullFileCallback googlePhotosDownloadFullFileCallback, Executor executor, zzbk ignored) {
        this.zza = googlePhotosDownloadFullFileCallback;
        this.zzb = executor;
    }
}
