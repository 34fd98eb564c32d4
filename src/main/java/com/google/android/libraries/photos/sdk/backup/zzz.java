/*
 * Mutable builder for device folder info; build produces an instance only after both a bucket id
 * and an alias have been set.
 */
package com.google.android.libraries.photos.sdk.backup;

import java.util.Objects;

final class zzz extends GooglePhotosDeviceFolderInfo.Builder {
    private String zzb;
    private String zza;

    @Override
    public final GooglePhotosDeviceFolderInfo build() {
        String bucketId = this.zza;
        if (bucketId != null) {
            String alias = this.zzb;
            if (alias != null) {
                return new zzab(bucketId, alias);
            }
        }
        // Lists every missing property, so with neither set the message is "Missing required
        // properties: bucketId alias".
        StringBuilder missing = new StringBuilder();
        if (this.zza == null) {
            missing.append(" bucketId");
        }
        if (this.zzb == null) {
            missing.append(" alias");
        }
        String message = "Missing required properties:".concat(missing.toString());
        throw new IllegalStateException(message);
    }

    @Override
    public final GooglePhotosDeviceFolderInfo.Builder setAlias(String alias) {
        // Null is rejected at set time with a NullPointerException, so build only sees null for
        // properties that were never set.
        Objects.requireNonNull(alias, "Null alias");
        this.zzb = alias;
        return this;
    }

    @Override
    public final GooglePhotosDeviceFolderInfo.Builder setBucketId(String bucketId) {
        Objects.requireNonNull(bucketId, "Null bucketId");
        this.zza = bucketId;
        return this;
    }

    public zzz() {
    }
}
