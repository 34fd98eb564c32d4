// Stand-in for the photo backup SDK's device folder (bucket id and alias); the first commit's zzz
// builds and zzab implements it.
package com.google.android.libraries.photos.sdk.backup;

public abstract class GooglePhotosDeviceFolderInfo {
    public abstract String getBucketId();

    public abstract String getAlias();

    public static Builder builder() {
        return new zzz();
    }

    public abstract static class Builder {
        public abstract Builder setAlias(String alias);

        public abstract Builder setBucketId(String bucketId);

        public abstract GooglePhotosDeviceFolderInfo build();
    }
}
