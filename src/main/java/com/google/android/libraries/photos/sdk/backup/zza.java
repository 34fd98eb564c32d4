/*
 * Builds a ClientAppState from one required MediaStore version string and returns it as a zzc
 * value, so the setter must run before build.
 */
package com.google.android.libraries.photos.sdk.backup;

/** Builder for {@link ClientAppState}. */
final class zza extends ClientAppState.Builder {
    private String clientMediaStoreVersion;

    public zza() {
    }

    @Override
    public final ClientAppState.Builder setClientMediaStoreVersion(String clientMediaStoreVersion) {
        // Null is rejected here, so build only has to detect a version that was never set.
        if (clientMediaStoreVersion == null) {
            throw new NullPointerException("Null clientMediaStoreVersion");
        }
        this.clientMediaStoreVersion = clientMediaStoreVersion;
        return this;
    }

    @Override
    public final ClientAppState build() {
        if (this.clientMediaStoreVersion != null) {
            return new zzc(this.clientMediaStoreVersion);
        }
        throw new IllegalStateException("Missing required properties: clientMediaStoreVersion");
    }
}
