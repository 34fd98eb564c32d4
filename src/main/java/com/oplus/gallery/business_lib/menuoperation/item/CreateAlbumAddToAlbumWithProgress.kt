/*
 * Same add-to-album call as the plain variant, but each progress value reported during the copy is
 * forwarded unchanged to the operation's handleProgressData.
 */
package com.oplus.gallery.business_lib.menuoperation.item

class CreateAlbumAddToAlbumWithProgress(
    private val operation: CreateAlbumOperation,
    private val bucketId: String?
) : Function0<ResultEntry?> {
    override fun invoke(): ResultEntry? {
        // A new progress callback bound to this operation is created on each invoke.
        return operation.fileOperation?.addToAlbum(
            operation.selectedPaths, operation.targetAlbumName, sourceModule = bucketId, onProgress = CreateAlbumProgressCallback(operation)
        )
    }

    /**
     * 创建相册支持的复制进度回调.
     */
    class CreateAlbumProgressCallback(private val operation: CreateAlbumOperation) : Function1<Int, Unit> {
        override fun invoke(progress: Int) {
            operation.handleProgressData(progress)
        }
    }

}
