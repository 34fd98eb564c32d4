/*
 * Immutable QueryPermanentDeletedMediaResult pairing an ImmutableList of results with a sync
 * token. Both are required to be non-null at construction. Equality compares the list by List
 * equality and the token by array content, and hashing uses the same two inputs, so equal results
 * hash alike.
 */
package com.google.android.libraries.photos.sdk.backup;

import com.google.common.collect.ImmutableList;
import com.oplus.aiunit.vision.CommonMathUtils;

import java.util.Arrays;
import java.util.Objects;

final class zzn
        extends GooglePhotosBackupApiClient.QueryPermanentDeletedMediaResult {
    // query result
    private final ImmutableList zza;
    // sync token
    private final byte[] zzb;

    public zzn(ImmutableList immutableList, byte[] syncToken) {
        Objects.requireNonNull(immutableList, "Null result");
        this.zza = immutableList;
        Objects.requireNonNull(syncToken, "Null syncToken");
        this.zzb = syncToken;
    }

    /**
     * The field is a raw ImmutableList, so this return is an unchecked view as
     * ImmutableList<String>. The constructor does not verify the element type.
     */
    @Override
    public final ImmutableList<String> result() {
        return this.zza;
    }

    @Override
    public final byte[] syncToken() {
        return this.zzb;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof GooglePhotosBackupApiClient.QueryPermanentDeletedMediaResult) {
            GooglePhotosBackupApiClient.QueryPermanentDeletedMediaResult other =
                    (GooglePhotosBackupApiClient.QueryPermanentDeletedMediaResult) obj;
            // List equality is order-sensitive, so two lists with the same entries in a different
            // order are not equal. The token field is read directly when the other side is also a
            // zzn.
            if (this.zza.equals(other.result())
                    && Arrays.equals(
                            this.zzb,
                            other instanceof zzn
                                    ? ((zzn) other).zzb
                                    : other.syncToken())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Arrays.hashCode hashes the token by content, so two distinct arrays with the same bytes
        // contribute the same value.
        return ((1000003 ^ this.zza.hashCode()) * 1000003)
                ^ Arrays.hashCode(this.zzb);
    }

    @Override
    public final String toString() {
        // Arrays.toString prints the token bytes as signed decimals, for example [1, -2].
        return CommonMathUtils.concat5(
                "QueryPermanentDeletedMediaResult{result=",
                this.zza.toString(),
                ", syncToken=",
                Arrays.toString(this.zzb),
                "}");
    }
}
