/*
 * Collects the three account-info strings through chained setters and turns them into an immutable
 * zzf value once all are present. Each setter rejects null at once, so a field is either unset or
 * a real string. zzd() checks that all three were supplied before it constructs anything, and
 * otherwise reports every missing property in one exception.
 */
package com.google.android.libraries.photos.sdk.backup;

import java.util.Objects;

final class zzd extends zzal {
    // display name
    private String zza;
    // account name
    private String zzb;
    // profile photo URL
    private String zzc;

    public zzd() {}

    @Override
    public final zzal zzb(String displayName) {
        // Fails fast with a NullPointerException naming the property, so a null value never
        // reaches the build step.
        Objects.requireNonNull(displayName, "Null displayName");
        this.zza = displayName;
        return this;
    }

    @Override
    public final zzal zza(String accountName) {
        Objects.requireNonNull(accountName, "Null accountName");
        this.zzb = accountName;
        return this;
    }

    @Override
    public final zzal zzc(String profilePhotoUrl) {
        Objects.requireNonNull(profilePhotoUrl, "Null profilePhotoUrl");
        this.zzc = profilePhotoUrl;
        return this;
    }

    @Override
    public final GooglePhotosAccountInfo zzd() {
        String displayName = this.zza;
        if (displayName != null) {
            String accountName = this.zzb;
            if (accountName != null) {
                String profilePhotoUrl = this.zzc;
                if (profilePhotoUrl != null) {
                    // The builder fields are not cleared here, so calling zzd() again returns
                    // another, equal value.
                    return new zzf(displayName, accountName, profilePhotoUrl, null);
                }
            }
        }
        // Names are appended in a fixed order. For example, with only displayName set the message
        // reads "Missing required properties: accountName profilePhotoUrl".
        StringBuilder sb = new StringBuilder();
        if (this.zza == null) {
            sb.append(" displayName");
        }
        if (this.zzb == null) {
            sb.append(" accountName");
        }
        if (this.zzc == null) {
            sb.append(" profilePhotoUrl");
        }
        throw new IllegalStateException("Missing required properties:".concat(sb.toString()));
    }
}
