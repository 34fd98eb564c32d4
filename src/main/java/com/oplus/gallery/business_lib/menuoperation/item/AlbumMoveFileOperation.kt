/*
 * Move operation whose cloud-sync notification is delegated to the given CreateAlbumOperation.
 */
package com.oplus.gallery.business_lib.menuoperation.item

class AlbumMoveFileOperation(
    private val operation: CreateAlbumOperation
) : MoveFileOperation() {
    override fun notifyCloudSync() {
        operation.notifyCloudSync()
    }
}
