/*
 * Immutable QueryMediaResult pairing a Cursor of query rows with a sync token byte array. The
 * token is compared, hashed and printed by content through java.util.Arrays. As a result, two
 * results holding separate but identical token arrays are equal.
 */
package com.google.android.libraries.photos.sdk.backup;

import android.database.Cursor;

import com.oplus.aiunit.vision.CommonMathUtils;

import java.util.Arrays;
import java.util.Objects;

final class zzm extends GooglePhotosBackupApiClient.QueryMediaResult {
    // query result
    private final Cursor zza;
    // sync token
    private final byte[] zzb;

    /**
     * Only the token is null-checked here. The cursor must also be non-null, since equals,
     * hashCode and toString dereference it. The array reference is kept exactly as passed.
     */
    public zzm(Cursor cursor, byte[] syncToken) {
        this.zza = cursor;
        Objects.requireNonNull(syncToken, "Null syncToken");
        this.zzb = syncToken;
    }

    @Override
    public final Cursor result() {
        return this.zza;
    }

    @Override
    public final byte[] syncToken() {
        // Returns the stored array itself, so a caller who writes into it changes this object's
        // equality and hash.
        return this.zzb;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof GooglePhotosBackupApiClient.QueryMediaResult) {
            GooglePhotosBackupApiClient.QueryMediaResult other =
                    (GooglePhotosBackupApiClient.QueryMediaResult) obj;
            // When the other side is also a zzm, its token field is read directly; any other
            // implementation is read through syncToken().
            if (this.zza.equals(other.result())
                    && Arrays.equals(
                            this.zzb,
                            other instanceof zzm
                                    ? ((zzm) other).zzb
                                    : other.syncToken())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return ((1000003 ^ this.zza.hashCode()) * 1000003)
                ^ Arrays.hashCode(this.zzb);
    }

    @Override
    public final String toString() {
        return CommonMathUtils.concat5(
                "QueryMediaResult{result=",
                this.zza.toString(),
                ", syncToken=",
                Arrays.toString(this.zzb),
                "}");
    }
}
