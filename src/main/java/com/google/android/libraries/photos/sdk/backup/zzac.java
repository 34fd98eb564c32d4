package com.google.android.libraries.photos.sdk.backup;

/** Builder for {@link GooglePhotosDeviceFolderStatus}. */
final class zzac extends zzaq {
    private String bucketId;
    /**
     * Defaults to false, so its value alone cannot tell whether the setter was called.
     */
    private boolean backupEnabled;
    /** Set to 1 once backupEnabled has been set. */
    private byte propertiesSet;

    public zzac() {
    }

    /** Sets the bucket id. */
    @Override
    public final zzaq zzb(String bucketId) {
        if (bucketId == null) {
            throw new NullPointerException("Null bucketId");
        }
        this.bucketId = bucketId;
        return this;
    }

    /** Sets whether backup is enabled. */
    @Override
    public final zzaq zza(boolean backupEnabled) {
        this.backupEnabled = backupEnabled;
        // Marks backupEnabled as set, because false is both a valid value and the default.
        this.propertiesSet = (byte) 1;
        return this;
    }

    /** Builds the status, failing if a required property is missing. */
    @Override
    public final GooglePhotosDeviceFolderStatus zzc() {
        // Both properties are required: the flag covers backupEnabled and the null check covers
        // bucketId.
        if (this.propertiesSet == (byte) 1) {
            String str = this.bucketId;
            if (str != null) {
                return new zzae(str, this.backupEnabled);
            }
        }
        // Lists every missing property; with neither set, the message is "Missing required
        // properties: bucketId backupEnabled".
        StringBuilder stringBuilder = new StringBuilder();
        if (this.bucketId == null) {
            stringBuilder.append(" bucketId");
        }
        if (this.propertiesSet == (byte) 0) {
            stringBuilder.append(" backupEnabled");
        }
        throw new IllegalStateException("Missing required properties:" + stringBuilder);
    }
}
