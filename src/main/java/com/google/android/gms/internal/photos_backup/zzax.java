/*
 * Handshake error handler that reads an UNIMPLEMENTED status as the installed app needing an
 * update, and returns an app state with APP_UPDATE_REQUIRED from the caller's builder. Any other
 * status is thrown as a GooglePhotosBackupApiException that carries the zzvd result.
 */
package com.google.android.gms.internal.photos_backup;

import com.google.android.libraries.photos.sdk.backup.GooglePhotosAppState;
import com.google.android.libraries.photos.sdk.backup.GooglePhotosBackupApiException;
import com.google.common.base.Function;
import com.oplus.aiunit.vision.LogTextBuilderUtils;

public final class zzax implements Function {
    public final com.google.android.libraries.photos.sdk.backup.zzam zza;

    @Override // com.google.common.base.Function
    public final Object apply(Object obj) {
        zzvd apiCallResult = (zzvd) obj;
        // Only UNIMPLEMENTED is recoverable. Any other status throws, with that status's name in
        // the message.
        if (apiCallResult.zzb().zza() != zzuw.UNIMPLEMENTED) {
            throw new GooglePhotosBackupApiException(String.format("Error doing handshake with Google Photos, status=%s", LogTextBuilderUtils.statusName(apiCallResult)), apiCallResult);
        }
        // Only the install action is set. Other builder fields stay as the caller left them.
        com.google.android.libraries.photos.sdk.backup.zzam appStateBuilder = this.zza;
        appStateBuilder.zzc(GooglePhotosAppState.InstallAction.APP_UPDATE_REQUIRED);
        return appStateBuilder.zzd();
    }

    public zzax(com.google.android.libraries.photos.sdk.backup.zzam appStateBuilder) {
        this.zza = appStateBuilder;
    }
}
