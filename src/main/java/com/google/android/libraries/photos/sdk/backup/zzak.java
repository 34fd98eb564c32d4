/*
 * Immutable storage upgrade options holding one account name that may be null, with null-aware
 * equality and hashing.
 */
package com.google.android.libraries.photos.sdk.backup;

import androidx.annotation.Nullable;

/** Value implementation of {@link GooglePhotosStorageUpgradeOptions}. */
final class zzak extends GooglePhotosStorageUpgradeOptions {
    private final String accountName;

    public zzak(@Nullable String accountName) {
        this.accountName = accountName;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof GooglePhotosStorageUpgradeOptions)) {
            return false;
        }
        GooglePhotosStorageUpgradeOptions that = (GooglePhotosStorageUpgradeOptions) o;
        String str = this.accountName;
        // Two null names are equal; a null name never equals a non-null one, and str.equals covers
        // the reverse case by returning false for null.
        if (str == null) {
            if (that.getAccountName() != null) {
                return false;
            }
            return true;
        } else if (!str.equals(that.getAccountName())) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        int i;
        // Starting at 1000003 gives the same value as 1 times 1000003; a null name hashes as 0, so
        // the default instance hashes to 1000003.
        int h$ = 1000003;
        String str = this.accountName;
        if (str == null) {
            i = 0;
        } else {
            i = str.hashCode();
        }
        return h$ ^ i;
    }

    @Override
    public final String toString() {
        return "GooglePhotosStorageUpgradeOptions{accountName=" + this.accountName + "}";
    }

    @Override
    @Nullable
    public final String getAccountName() {
        return this.accountName;
    }
}
