/*
 * Lists the outcome codes a sync task can report: metadata sync states, file transfer states,
 * generic success and failure, and device or account conditions such as battery, temperature,
 * storage, network, permission and login. CodeStateConvertor maps these to integers, so a new
 * constant needs a matching case there or it falls to that switch's default of 0.
 */
package com.oplus.gallery.framework.abilities.gcloudsync.base;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum TaskResultCode {
    NOT_INIT,
    META_DATA_SYNC_ERROR,
    META_DATA_SYNC_SUCCESS,
    META_DATA_SYNC_HAS_MORE,
    RESULT_FAIL,
    RESULT_SUCCESS,
    FILE_TRANSFER_SUCCESS,
    FILE_TRANSFERING,
    FILE_TRANSFER_FAILED,
    FILE_STOP_DOWNLOAD_MANUAL,
    RESULT_NETWORK_ERROR,
    RESULT_IO_ERROR,
    RESULT_METADATA_ERROR,
    RESULT_LOCAL_INSUFFICIENT_SPACE,
    RESULT_THIRD_APP_FULL_FRONT,
    RESULT_POWER_SAVING_MODE,
    RESULT_LOW_BATTERY,
    RESULT_LITTLE_LOW_BATTERY_NOT_CHARGING,
    RESULT_TEMPERATURE_HIGH,
    RESULT_PERMISSION_DENIED,
    RESULT_NOT_LOGIN_OR_SWITCH_CLOSE,
    RESULT_NO_NETWORK_PERMISSION,
    RESULT_NETWORK_NO_CONNECT,
    RESULT_TRAFFIC_LIMIT,
    RESULT_SYNC_META_DATA_START;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<TaskResultCode> getEntries() {
        return $ENTRIES;
    }
}
