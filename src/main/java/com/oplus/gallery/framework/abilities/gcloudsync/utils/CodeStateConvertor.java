/*
 * Turns TaskResultCode values into integer state codes, one method for sync info and one for
 * tracking, both reached through the shared INSTANCE. Both map null and the error codes to 1,
 * device and network limits to codes from 104 to 110, and low storage to 1004. They differ only in
 * that the sync-info mapping also gives RESULT_SYNC_META_DATA_START 3 and FILE_TRANSFERING 2005,
 * while tracking sends both to 0.
 */
package com.oplus.gallery.framework.abilities.gcloudsync.utils;

import com.oplus.gallery.framework.abilities.gcloudsync.base.TaskResultCode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CodeStateConvertor {
    @NotNull
    public static final CodeStateConvertor INSTANCE = new CodeStateConvertor();

    public final int convertStateCodeForSyncInfo(@Nullable TaskResultCode taskResultCode) {
        // A missing code is reported as a failure
        if (taskResultCode == null) {
            return 1;
        }
        return switch (taskResultCode) {
            case RESULT_TRAFFIC_LIMIT -> 110;
            case RESULT_TEMPERATURE_HIGH -> 107;
            case RESULT_LOW_BATTERY -> 105;
            case RESULT_POWER_SAVING_MODE -> 104;
            case RESULT_NETWORK_NO_CONNECT -> 109;
            case RESULT_LITTLE_LOW_BATTERY_NOT_CHARGING -> 106;
            case RESULT_LOCAL_INSUFFICIENT_SPACE -> 1004;
            case RESULT_SYNC_META_DATA_START -> 3;
            case FILE_TRANSFERING -> 2005;
            case RESULT_FAIL, RESULT_NETWORK_ERROR, RESULT_IO_ERROR, RESULT_METADATA_ERROR, META_DATA_SYNC_ERROR, FILE_TRANSFER_FAILED -> 1;
            // Successes, NOT_INIT, META_DATA_SYNC_HAS_MORE, FILE_STOP_DOWNLOAD_MANUAL,
            // RESULT_THIRD_APP_FULL_FRONT, RESULT_PERMISSION_DENIED and the login and
            // network-permission codes all land here, so RESULT_SUCCESS gives 0.
            default -> 0;
        };
    }

    public final int convertStateCodeForTrack(@Nullable TaskResultCode taskResultCode) {
        // A missing code is reported as a failure
        if (taskResultCode == null) {
            return 1;
        }
        return switch (taskResultCode) {
            case RESULT_TRAFFIC_LIMIT -> 110;
            case RESULT_TEMPERATURE_HIGH -> 107;
            case RESULT_LOW_BATTERY -> 105;
            case RESULT_POWER_SAVING_MODE -> 104;
            case RESULT_NETWORK_NO_CONNECT -> 109;
            case RESULT_LITTLE_LOW_BATTERY_NOT_CHARGING -> 106;
            case RESULT_LOCAL_INSUFFICIENT_SPACE -> 1004;
            case RESULT_FAIL, RESULT_NETWORK_ERROR, RESULT_IO_ERROR, RESULT_METADATA_ERROR, META_DATA_SYNC_ERROR, FILE_TRANSFER_FAILED -> 1;
            default -> 0;
        };
    }
}
