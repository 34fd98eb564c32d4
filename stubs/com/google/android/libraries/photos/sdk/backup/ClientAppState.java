// Stand-in for the photo backup SDK's description of this app (its media store version); the first
// commit's zza builds and zzc implements it.
package com.google.android.libraries.photos.sdk.backup;

public abstract class ClientAppState {
    public abstract String getClientMediaStoreVersion();

    public static Builder builder() {
        return new zza();
    }

    public abstract static class Builder {
        public abstract Builder setClientMediaStoreVersion(String clientMediaStoreVersion);

        public abstract ClientAppState build();
    }
}
