package com.oplus.gallery.photo_page.viewmodel.playbackcontrol

/**
 * Holds the factory so releasing everything can be passed around as a function.
 */
internal class ReleaseAllAction(
    private val retriever: VideoSliceRetrieverFactory
) : () -> Unit {

    /**
     * Releases all resources in the video slice retriever
     */
    override fun invoke() = retriever.releaseAll()
}
