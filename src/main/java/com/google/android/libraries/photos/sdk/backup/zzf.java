/*
 * Immutable GooglePhotosAccountInfo holding a display name, an account name and a profile photo
 * URL, built by zzd once all three are non-null. Equality, hashing and the text form all come from
 * those three strings, so two instances with the same strings are interchangeable as map keys.
 */
package com.google.android.libraries.photos.sdk.backup;

import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.LogMessageBuilder;

final class zzf extends GooglePhotosAccountInfo {

    // display name
    private final String zza;
    // account name
    private final String zzb;
    // profile photo URL
    private final String zzc;

    /**
     * Does no null checks of its own. equals, hashCode and toString dereference every field, so
     * the values must come from zzd, which refuses to build with any of them null.
     */
    public zzf(
            String displayName,
            String accountName,
            String profilePhotoUrl,
            zze marker) {
        this.zza = displayName;
        this.zzb = accountName;
        this.zzc = profilePhotoUrl;
    }

    @Override
    public final String getDisplayName() {
        return this.zza;
    }

    @Override
    public final String getAccountName() {
        return this.zzb;
    }

    @Override
    public final String getProfilePhotoUrl() {
        return this.zzc;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Compares through the getters of any GooglePhotosAccountInfo, not just zzf, so another
        // implementation holding the same three strings counts as equal.
        if (obj instanceof GooglePhotosAccountInfo) {
            GooglePhotosAccountInfo info = (GooglePhotosAccountInfo) obj;
            if (this.zza.equals(info.getDisplayName())
                    && this.zzb.equals(info.getAccountName())
                    && this.zzc.equals(info.getProfilePhotoUrl())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Folds each field hash in declaration order, using the multiplier 1000003 and XOR and
        // letting int overflow wrap. Because the fold depends on order, swapping displayName and
        // accountName usually changes the hash.
        return ((((1000003 ^ this.zza.hashCode()) * 1000003)
                        ^ this.zzb.hashCode())
                * 1000003)
                ^ this.zzc.hashCode();
    }

    @Override
    public final String toString() {
        // Hands the labels and the fields to the string helpers in the order displayName,
        // accountName, profilePhotoUrl.
        return CommonMathUtils.appendAndToString(
                LogMessageBuilder.newLogBuilder("GooglePhotosAccountInfo{displayName=")
                        .append(this.zza)
                        .append(", accountName=")
                        .append(this.zzb)
                        .append(", profilePhotoUrl="),
                this.zzc,
                "}");
    }
}
