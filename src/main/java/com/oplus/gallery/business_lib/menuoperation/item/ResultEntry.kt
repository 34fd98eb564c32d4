/*
 * Carries the outcome of an operation over files: a resultCode from the companion constants,
 * counts of succeeded, filtered and failed files, and storage details; every field is a mutable
 * default, so an entry can start empty and be filled in.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper

data class ResultEntry(
    var resultCode: Int = INVALID,
    var succeedCount: Int = 0,
    var filterCount: Int = 0,
    var failedCount: Int = 0,
    var storageType: OplusEnvironment.StorageType = OplusEnvironment.StorageType.PHONE_STORAGE,
    var state: StorageLimitHelper.State = StorageLimitHelper.State.OK,
    var isAllTheSame: Boolean = false,
    var sameCount: Int = 0,
    var storageLimitCnt: Int = 0,
    var storageLimitSize: Long = 0,
) {
    companion object {
        /**
         * INVALID is the default resultCode, so an entry never assigned stays at -1 rather than
         * reading as SUCCESS.
         */
        const val INVALID = -1
        const val SUCCESS = 0
        const val ALL_FILE_FILTERED = 1
        const val SOME_FILE_FILTERED = 2
        const val SOME_FILE_FAILED = 3
        const val STORAGE_NOT_ENOUGH = 4
        const val IS_ALL_SAME = 5
        const val USER_CANCEL = 6
        const val ALL_FILE_FAILED = 7
    }
}
