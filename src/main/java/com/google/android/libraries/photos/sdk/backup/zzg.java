/*
 * Builder for GooglePhotosAppState. Setters store the install action, the store intent and the
 * backup API version. zzd() returns an immutable zzi only when all three have been provided, and
 * otherwise throws an exception that lists every missing name.
 */
package com.google.android.libraries.photos.sdk.backup;

import android.content.Intent;

import java.util.Objects;

final class zzg extends zzam {
    // Play Store intent for the Google Photos app
    private Intent zzb;
    // required install action
    private GooglePhotosAppState.InstallAction zza;
    // backup API version in Google Photos
    private long zzc;
    // 1 once the backup API version has been set
    private byte zzd;

    public zzg() {}

    @Override
    public final zzam zzc(
            GooglePhotosAppState.InstallAction installAction) {
        Objects.requireNonNull(installAction, "Null requiredInstallAction");
        this.zza = installAction;
        return this;
    }

    /**
     * Accepts null here without complaint; a null intent is only reported later, when zzd()
     * builds.
     */
    @Override
    public final zzam zzb(Intent intent) {
        this.zzb = intent;
        return this;
    }

    /**
     * A long has no unset value and 0 is a legal version, so the flag zzd records that this setter
     * ran. zzd() tests that flag instead of zzc.
     */
    @Override
    public final zzam zza(long version) {
        this.zzc = version;
        this.zzd = (byte) 1;
        return this;
    }

    @Override
    public final GooglePhotosAppState zzd() {
        if (this.zzd == 1) {
            GooglePhotosAppState.InstallAction installAction = this.zza;
            if (installAction != null) {
                Intent intent = this.zzb;
                if (intent != null) {
                    return new zzi(installAction, intent, this.zzc, null);
                }
            }
        }
        // Example: with only the version set, the message is "Missing required properties:
        // requiredInstallAction playStoreIntentForGooglePhotosApp".
        StringBuilder sb = new StringBuilder();
        if (this.zza == null) {
            sb.append(" requiredInstallAction");
        }
        if (this.zzb == null) {
            sb.append(" playStoreIntentForGooglePhotosApp");
        }
        if (this.zzd == 0) {
            sb.append(" backupApiVersionInGooglePhotos");
        }
        throw new IllegalStateException("Missing required properties:".concat(sb.toString()));
    }
}
