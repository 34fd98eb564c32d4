/*
 * Success mapper for the install-state response. It copies the response's zza() value onto the
 * caller's app-state builder and picks the install action from the response's zzd() flag, then
 * returns the built state.
 */
package com.google.android.gms.internal.photos_backup;

import com.google.android.libraries.photos.sdk.backup.GooglePhotosAppState;
import com.google.common.base.Function;

public final class zzaw implements Function {
    public final com.google.android.libraries.photos.sdk.backup.zzam zza;

    @Override // com.google.common.base.Function
    public final Object apply(Object obj) {
        zzdz installStateResponse = (zzdz) obj;
        int i = zzbm.zzb;
        // Used when the flag is false. For example, zzd() true gives APP_UPDATE_REQUIRED and false
        // keeps NONE_REQUIRED.
        GooglePhotosAppState.InstallAction installAction = GooglePhotosAppState.InstallAction.NONE_REQUIRED;
        if (installStateResponse.zzd()) {
            installAction = GooglePhotosAppState.InstallAction.APP_UPDATE_REQUIRED;
        }
        com.google.android.libraries.photos.sdk.backup.zzam appStateBuilder = this.zza;
        appStateBuilder.zza(installStateResponse.zza());
        appStateBuilder.zzc(installAction);
        return appStateBuilder.zzd();
    }

    public zzaw(com.google.android.libraries.photos.sdk.backup.zzam appStateBuilder) {
        this.zza = appStateBuilder;
    }
}
