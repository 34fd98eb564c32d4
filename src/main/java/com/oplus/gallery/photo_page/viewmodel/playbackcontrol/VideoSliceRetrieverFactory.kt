/*
 * Builds slice retrievers that load video frame bitmaps for the playback seekbar, and returns the
 * shared empty retriever whenever the focused item cannot be previewed. create checks the model's
 * thumb-line, casting and preview-support state and the permission flag, then resolves the focused
 * item to a local video with a content URI before wrapping a VideoSliceRetriever. Each wrapper
 * adds itself to a synchronized set when built and removes itself on release, so releaseAll can
 * release every wrapper still open. create, releaseAll and the flag setter share the instance
 * lock.
 */
package com.oplus.gallery.photo_page.viewmodel.playbackcontrol

import android.graphics.Bitmap
import android.util.Size
import com.oplus.gallery.business_lib.model.data.base.item.toLocalVideo
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusItemViewData
import com.oplus.gallery.photo_page.widget.seekbar.ISliceRetriever
import com.oplus.gallery.photo_page.widget.seekbar.ISliceRetrieverFactory
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VideoSliceRetrieverFactory(private val model: PhotoPlaybackViewModel) : ISliceRetrieverFactory {

    /**
     * Holds the wrappers handed out by create that have not yet been released; it is synchronized
     * because release can be called from any thread.
     */
    private val sliceRetrieverSet = Collections.synchronizedSet(mutableSetOf<ISliceRetriever>())

    /**
     * Read only inside create, so setting it to false makes later create calls return the empty
     * retriever but leaves existing wrappers open.
     */
    @Volatile
    @set:Synchronized
    var isProductRetrieverPermitted: Boolean = true

    @Synchronized
    override fun create(): ISliceRetriever {
        with(model) {
            // These two checks run only when the thumb line is disabled; casting must then be
            // blocking playback, and preview support must be exactly true, so a null value also
            // gives the empty retriever.
            if (!isThumbLineEnabled()) {
                if (!isCastingBlockingPlayback()) {
                    GLog.d(TAG) { "[createSliceRetriever] emptyRetriever, playbackInfo not found" }
                    return PhotoPlaybackViewModel.EMPTY_SLICE_RETRIEVER
                }
                if (isSupportPlaybackPreview().value != true) {
                    GLog.d(TAG) { "[createSliceRetriever] emptyRetriever, preview not supported" }
                    return PhotoPlaybackViewModel.EMPTY_SLICE_RETRIEVER
                }
            }

            if (!isProductRetrieverPermitted) {
                GLog.d(TAG) { "[createSliceRetriever] emptyRetriever, retriever not permitted" }
                return PhotoPlaybackViewModel.EMPTY_SLICE_RETRIEVER
            }

            val itemViewData = pageViewModel.dataLoading.getFocusItemViewData() ?: run {
                GLog.w(TAG) { "[createSliceRetriever] emptyRetriever, photoItemViewData not found" }
                return PhotoPlaybackViewModel.EMPTY_SLICE_RETRIEVER
            }
            val item = pageViewModel.dataLoading.getMediaItem(itemViewData)
            val video = item?.toLocalVideo() ?: run {
                GLog.w(TAG) { "[createSliceRetriever] emptyRetriever, mediaItem not found" }
                return PhotoPlaybackViewModel.EMPTY_SLICE_RETRIEVER
            }
            if (video.contentUri == null) {
                GLog.d(TAG) { "[createSliceRetriever] emptyRetriever, contentUri not found" }
                return PhotoPlaybackViewModel.EMPTY_SLICE_RETRIEVER
            }
            GLog.d(TAG, "[createSliceRetriever] created")
            // Set only on this success path, after every check has passed.
            playbackPreviewStarted = true
            val retriever = VideoSliceRetriever(
                pageViewModel.context,
                workerSession,
                video,
            )
            // Each wrapper adds itself to the set during construction, before create returns it to
            // the caller.
            return object : ISliceRetriever {
                init {
                    sliceRetrieverSet.add(this)
                }

                override fun loadSlice(atMs: Float, referSize: Size): Bitmap? = retriever.loadSlice(atMs, referSize)

                override fun release() {
                    // The underlying retriever is released off the calling thread.
                    launch(Dispatchers.IO) { retriever.release() }
                    // The wrapper leaves the set at once, even though the underlying release may
                    // still be pending on the IO dispatcher.
                    sliceRetrieverSet.remove(this)
                }
            }
        }
    }

    @Synchronized
    fun releaseAll() {
        val startTime = System.currentTimeMillis()
        // Iterates over a copy because each release removes its wrapper from the set while the
        // loop is running.
        sliceRetrieverSet.toSet().forEach { retriever ->
            retriever.release()
        }
        // Any wrappers still in the set after the loop are dropped without being released.
        if (sliceRetrieverSet.isNotEmpty()) {
            GLog.w(TAG, "[releaseAll] sliceRetrieverSet is not empty, need clear it!")
            sliceRetrieverSet.clear()
        }
        val costTime = System.currentTimeMillis() - startTime
        GLog.d(TAG, "[releaseAll] costTime = $costTime ms")
    }

    private companion object {
        private const val TAG = "PhotoPlaybackViewModel"
    }
}
