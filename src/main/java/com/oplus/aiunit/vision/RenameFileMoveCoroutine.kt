/*
 * Moves a single rename backup entry through MoveFileHelper and then reports the outcome to the
 * RenameFileOperation. The helper's callback writes the destination storage type and state into
 * two Ref holders. These start as PHONE_STORAGE and OK and are read after moveFilesOperation
 * returns.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.fileoperation.BackupEntry
import com.oplus.gallery.business_lib.fileoperation.MoveFileHelper
import com.oplus.gallery.business_lib.menuoperation.item.RenameFileOperation
import com.oplus.gallery.foundation.util.storage.OplusEnvironment.StorageType
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper.State
import kotlin.jvm.internal.Ref

object RenameFileMoveCoroutine {
    internal fun copyStorageResults(
            storageTypeRef: Ref.ObjectRef<StorageType>,
            stateRef: Ref.ObjectRef<State>,
            destinationStorageType: StorageType,
            stateResult: State,
    ) {
        storageTypeRef.element = destinationStorageType
        stateRef.element = stateResult
    }

    suspend fun renameFile(backupEntry: BackupEntry, operation: RenameFileOperation) {
        val storageTypeRef = Ref.ObjectRef<StorageType>()
        storageTypeRef.element = StorageType.PHONE_STORAGE
        val stateRef = Ref.ObjectRef<State>()
        stateRef.element = State.OK
        val backupEntries = arrayListOf(
                backupEntry
        )
        val successCount = MoveFileHelper(operation.context, 2) { storageType, state ->
            copyStorageResults(storageTypeRef, stateRef, storageType, state)
        }.moveFilesOperation(backupEntries)
        // Cloud sync and the media-change notification run only when at least one file moved; a
        // count of zero skips both.
        if (successCount > 0) {
            ApiDmManager.getCloudSyncDM().triggerCloudSync("sync_incr", "sync_type_rename_file")
            MoveFileHelper.notifyMediaChange(operation.context)
        }
        // processResult always runs, and it receives the default storage type and state if the
        // callback never fired.
        operation.processResult(stateRef.element, storageTypeRef.element, successCount)
    }
}
