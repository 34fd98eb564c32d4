/*
 * Packages an add-to-album call as a no-argument function that yields null when the operation has
 * no file operation.
 */
package com.oplus.gallery.business_lib.menuoperation.item

class CreateAlbumAddToAlbum(
    private val operation: CreateAlbumOperation,
    private val bucketId: String?
) : Function0<ResultEntry?> {

    override fun invoke(): ResultEntry? {
        return operation.fileOperation?.addToAlbum(
            operation.selectedPaths, operation.targetAlbumName, sourceModule = bucketId
        )
    }
}
