/*
 * Immutable RestoreFromTrashResult around one Cursor. result() returns that cursor, and equals,
 * hashCode and toString each defer to it.
 */
package com.google.android.libraries.photos.sdk.backup;

import android.database.Cursor;

import com.oplus.aiunit.vision.CommonMathUtils;

final class zzo extends GooglePhotosBackupApiClient.RestoreFromTrashResult {
    private final Cursor zza;

    /**
     * There is no null check here, yet every object method calls into the cursor, so a non-null
     * cursor is a precondition.
     */
    public zzo(Cursor cursor) {
        this.zza = cursor;
    }

    @Override
    public final Cursor result() {
        return this.zza;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Any RestoreFromTrashResult may match; its cursor is obtained through its result()
        // accessor and compared with this one.
        if (obj instanceof GooglePhotosBackupApiClient.RestoreFromTrashResult) {
            GooglePhotosBackupApiClient.RestoreFromTrashResult other =
                    (GooglePhotosBackupApiClient.RestoreFromTrashResult) obj;
            return this.zza.equals(other.result());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return 1000003 ^ this.zza.hashCode();
    }

    @Override
    public final String toString() {
        return CommonMathUtils.concat3(
                "RestoreFromTrashResult{result=", this.zza.toString(), "}");
    }
}
