/*
 * Defines two enums whose constants each carry an int code, with a static SparseArray per enum
 * that maps codes back to constants. Each array is filled once, in its enum's static initializer,
 * which runs after the constants exist so their codes can be read.
 */
package com.google.android.libraries.photos.sdk.backup.common;

import android.util.SparseArray;

import androidx.annotation.NonNull;

public final class GooglePhotosMetadataStates {

    public enum AccessApiBackupState {
        @NonNull
        UNKNOWN(0),
        @NonNull
        NOT_FULLY_BACKED_UP(1),
        @NonNull
        FULLY_BACKED_UP(2),
        @NonNull
        PERMANENTLY_FAILED(3);

        /**
         * Code-to-constant lookup, built below from values() and keyed by the persistable id.
         */
        private static final SparseArray<AccessApiBackupState> zza;
        private final int zzc;

        static {
            zza = new SparseArray<>();
            for (AccessApiBackupState state : values()) {
                zza.put(state.zzc, state);
            }
        }

        AccessApiBackupState(int persistableId) {
            this.zzc = persistableId;
        }

        @NonNull
        public static AccessApiBackupState parse(int i) {
            // Unknown codes fall back to UNKNOWN, so parse(7) returns UNKNOWN rather than null.
            return zza.get(i, UNKNOWN);
        }

        public int getPersistableId() {
            return zzc;
        }
    }

    public enum CloudTrashStatus {
        @NonNull NO_CLOUD_TRASH_STATUS(-1),
        @NonNull NOT_TRASHED(0),
        @NonNull TRASHED(1);

        private static final SparseArray<CloudTrashStatus> zza = new SparseArray<>();


        static {
            CloudTrashStatus[] values = values();
            for (CloudTrashStatus status : values) {
                zza.put(status.zzc, status);
            }
        }

        private final int zzc;
        CloudTrashStatus(int trashStatusCode) {
            this.zzc = trashStatusCode;
        }

        @NonNull
        public static CloudTrashStatus valueOf(int i) {
            // Looks up by code without a default value: -1, 0 and 1 map to the three constants.
            return zza.get(i);
        }

        public int value() {
            return zzc;
        }
    }

    private GooglePhotosMetadataStates() {
    }
}
