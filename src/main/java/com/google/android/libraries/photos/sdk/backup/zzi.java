/*
 * Immutable GooglePhotosAppState holding the required install action, the store intent and the
 * backup API version as set by zzg. Getters return the stored references, and equals, hashCode and
 * toString combine all three fields. The first two fields are treated as non-null because zzg
 * refuses to build otherwise.
 */
package com.google.android.libraries.photos.sdk.backup;

import android.content.Intent;

import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.TextFormatter;

final class zzi extends GooglePhotosAppState {
    // required install action
    private final GooglePhotosAppState.InstallAction zza;
    // Play Store intent for the Google Photos app
    private final Intent zzb;
    // backup API version in Google Photos
    private final long zzc;

    public zzi(
            GooglePhotosAppState.InstallAction installAction,
            Intent intent,
            long version,
            zzh marker) {
        this.zza = installAction;
        this.zzb = intent;
        this.zzc = version;
    }

    @Override
    public final GooglePhotosAppState.InstallAction getRequiredInstallAction() {
        return this.zza;
    }

    @Override
    public final Intent getPlayStoreIntentForGooglePhotosApp() {
        return this.zzb;
    }

    @Override
    public final long getBackupApiVersionInGooglePhotos() {
        return this.zzc;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Accepts any GooglePhotosAppState and reads its getters, so equality depends on field
        // values across implementations. The version is compared with == because it is a
        // primitive.
        if (obj instanceof GooglePhotosAppState) {
            GooglePhotosAppState state = (GooglePhotosAppState) obj;
            if (this.zza.equals(state.getRequiredInstallAction())
                    && this.zzb.equals(state.getPlayStoreIntentForGooglePhotosApp())
                    && this.zzc == state.getBackupApiVersionInGooglePhotos()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Multiplication binds tighter than XOR, so this is the same fold as ((seed ^ h1) * M ^
        // h2) * M ^ h3 used by the other value types. The long is reduced to an int by XORing its
        // upper and lower halves, like Long.hashCode: version 5 gives 5, and version 4294967296
        // (2^32) gives 1.
        return ((
                        (1000003 ^ this.zza.hashCode()) * 1000003)
                        ^ this.zzb.hashCode())
                * 1000003
                ^ ((int) (this.zzc ^ (this.zzc >>> 32)));
    }

    @Override
    public final String toString() {
        // Calls toString on the action and the intent directly, so both must be non-null. The
        // version is appended as a long.
        return TextFormatter.appendLongString(
                CommonMathUtils.buildStringBuilder(
                        "GooglePhotosAppState{requiredInstallAction=",
                        this.zza.toString(),
                        ", playStoreIntentForGooglePhotosApp=",
                        this.zzb.toString(),
                        ", backupApiVersionInGooglePhotos="),
                this.zzc,
                "}");
    }
}
