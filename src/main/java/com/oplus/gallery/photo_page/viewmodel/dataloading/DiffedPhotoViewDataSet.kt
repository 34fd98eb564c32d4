package com.oplus.gallery.photo_page.viewmodel.dataloading

data class DiffedPhotoViewDataSet(
    val oldVersion: Long = -1L,
    val diffResult: PhotoDiffResult?,
    val newDataSet: PhotoViewDataSet,
) {

    /**
     * Full when there is no old version (-1), or the diff result is absent or reports a full
     * update.
     */
    val isFullUpdate get() = oldVersion == -1L || (diffResult?.isFullUpdate ?: true)

    val isIncrementalUpdate get() = !isFullUpdate

    operator fun get(position: Int) = newDataSet[position]

    fun dispatchUpdatesTo(callback: ListUpdateCallback) {
        diffResult?.dispatchUpdatesTo(callback)
    }

    companion object

}
