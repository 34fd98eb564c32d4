package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.fileoperation.MoveFileHelper
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper
import kotlin.jvm.internal.Ref

class StorageFullCallback(
    private val storageTypeRef: Ref.ObjectRef<OplusEnvironment.StorageType?>,
    private val storageStateRef: Ref.ObjectRef<StorageLimitHelper.State?>,
    private val mode: Int
) : MoveFileHelper.OnMoveFilesCallback {
    override fun onStorageFull(storageType: OplusEnvironment.StorageType?, state: StorageLimitHelper.State?) {
        // Mode 0 stores the reported type and state into the shared refs itself; any other mode
        // hands all four values to RenameFileMoveCoroutine.copyStorageResults.
        when (mode) {
            0 -> {
                // In mode 0 a null storage type or state throws here.
                storageTypeRef.element = storageType!!
                storageStateRef.element = state!!
            }
            // The refs are erased generics; the reported values must be non-null here as in mode 0.
            else -> {
                @Suppress("UNCHECKED_CAST")
                RenameFileMoveCoroutine.copyStorageResults(
                    storageTypeRef as Ref.ObjectRef<OplusEnvironment.StorageType>,
                    storageStateRef as Ref.ObjectRef<StorageLimitHelper.State>,
                    storageType!!,
                    state!!,
                )
            }
        }
    }
}
