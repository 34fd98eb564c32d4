/*
 * Collects an optional account name and builds a zzak; unlike the other builders here it never
 * throws, so build with no name yields a null account name.
 */
package com.google.android.libraries.photos.sdk.backup;

/** Builder for {@link GooglePhotosStorageUpgradeOptions}. */
final class zzai extends GooglePhotosStorageUpgradeOptions.Builder {

    private String accountName;

    public zzai() {
    }

    @Override
    public final GooglePhotosStorageUpgradeOptions.Builder setAccountName(String accountName) {
        this.accountName = accountName;
        return this;
    }

    @Override
    public final GooglePhotosStorageUpgradeOptions build() {
        return new zzak(this.accountName);
    }
}
