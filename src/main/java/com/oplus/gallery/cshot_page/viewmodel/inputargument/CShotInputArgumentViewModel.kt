/*
 * Parses the page's launch Bundle into LiveData: an int feature selector, a DataSource (model
 * type, set path, selection session id, focus index) and an optional cover bitmap fetched through
 * a binder. collect publishes all three with postValue, so it may run off the main thread and
 * observers receive the values asynchronously. onDestroy recycles the cover bitmap and clears its
 * LiveData.
 */
package com.oplus.gallery.cshot_page.viewmodel.inputargument

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.oplus.gallery.basebiz.constants.IntentConstant
import com.oplus.gallery.cshot_page.viewmodel.CShotSubViewModel
import com.oplus.gallery.foundation.arch.sectionpage.IPageViewModel
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.multiprocess.ITransBitmap

class CShotInputArgumentViewModel(pageViewModel: IPageViewModel) : CShotSubViewModel(pageViewModel) {

    /**
     * extra carries the whole source bundle so consumers can read keys not parsed here.
     * selectionSessionId becomes INVALID_SELECTION_SESSION_ID (0) when the bundle lacks it.
     */
    data class DataSource(
        val modelType: String = "",
        val setPath: String = "",
        val selectionSessionId: Int,
        val focus: Int = 0,
        val extra : Bundle,
    ) {
        companion object {
            const val INVALID_SELECTION_SESSION_ID = 0
        }
    }

    private val _dataSource = MutableLiveData<DataSource>()
    val dataSource: LiveData<DataSource>
        get() = _dataSource

    private val _features = MutableLiveData<Int>()
    val features: LiveData<Int>
        get() = _features

    /**
     * 一次性预览封面图，从入参中的 binder 获取
     */
    private val _previewCoverOneShotBitmap = MutableLiveData<Bitmap>()
    val previewCoverOneShotBitmap: LiveData<Bitmap>
        get() = _previewCoverOneShotBitmap

    override val pageViewModel: IPageViewModel = pageViewModel

    /**
     * With the default emptyBundle, the results are the CSHOT_RELEASE_DEFAULT ordinal, a
     * DataSource with empty strings, session id 0 and focus 0, and a null cover.
     */
    fun collect(bundle: Bundle = emptyBundle) {
        _features.postValue(collectForFeatures(bundle))
        _dataSource.postValue(collectForDataSource(bundle))
        // coverBitmap stays null when the binder is absent or the remote call throws. Null is
        // still posted, so observers see that there is no cover.
        var coverBitmap:Bitmap? = null
        bundle.getBinder("cshot_cover_thumbnail")?.let {
            // runCatching keeps an exception from the cross-process call from aborting collect;
            // the exception is only logged.
            runCatching {
                coverBitmap = ITransBitmap.Stub.asInterface(it).bitmap
            }.onFailure {
                GLog.e(TAG) { "[collect] get cover thumbnail bitmap failed, $it" }
            }
        }
        _previewCoverOneShotBitmap.postValue(coverBitmap)
    }

    @VisibleForTesting
    fun collectForDataSource(bundle: Bundle): DataSource {
        return bundle.run {
            // These keys must match the sender's spelling exactly, including the mix of
            // underscores and hyphens.
            val modelType: String = getString("media_model_type", "")
            val setPath: String = getString("media-set-path", "")
            val selectionSessionId =
                getInt("cshot_selection_session_id", DataSource.INVALID_SELECTION_SESSION_ID)
            val focus = getInt("index-hint", 0)
            DataSource(modelType, setPath, selectionSessionId, focus, this)
        }
    }

    @VisibleForTesting
    fun collectForFeatures(bundle: Bundle): Int {
        // Returns a Feature enum ordinal as a plain int; a missing key yields the ordinal of
        // CSHOT_RELEASE_DEFAULT.
        return bundle.getInt(
            "cshot_jump_to_type",
            IntentConstant.CShotPageConstant.Feature.CSHOT_RELEASE_DEFAULT.ordinal
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // The bitmap is recycled only if it is not recycled already. Setting the value to null
        // afterwards keeps observers away from the recycled bitmap, and this setValue must run on
        // the main thread.
        _previewCoverOneShotBitmap.value?.apply {
            if (isRecycled.not()) {
                recycle()
            }
            _previewCoverOneShotBitmap.value = null
        }
    }

    companion object {
        private const val TAG = "CShotInputArgumentViewModel"
        /**
         * These are shared default instances; emptyBundle is the default argument of collect.
         */
        internal val emptyIntent = Intent()
        internal val emptyBundle = Bundle()
    }
}
