/*
 * Copy operation whose cloud-sync notification is delegated to the given CreateAlbumOperation.
 */
package com.oplus.gallery.business_lib.menuoperation.item

class AlbumCopyFileOperation(
    private val operation: CreateAlbumOperation
) : CopyFileOperation() {
    override fun notifyCloudSync() {
        operation.notifyCloudSync()
    }
}
