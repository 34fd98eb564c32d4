/*
 * Wraps a self-splitter created for an activity and exposes the split usability it reports as
 * LiveData. Call prepare first. The splitter's callback then pushes each new state into the
 * private mutable holder, and observers read it through isSupportSelfSplitting. requestSplitSelf
 * forwards to the splitter only while one exists. release drops the splitter, so any later request
 * just logs.
 */
package com.oplus.gallery.photo_page.viewmodel.pagemanagement

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.oplus.gallery.foundation.ui.split.ISelfSplitter
import com.oplus.gallery.foundation.ui.split.SelfSplittingMode
import com.oplus.gallery.foundation.ui.split.SplitOperationUsability
import com.oplus.gallery.foundation.ui.split.createSelfSplitter
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.updateValueIfChanged

class PhotoPageSelfSplittingManager {

    private var selfSplitter : ISelfSplitter? = null

    /**
     * Holds INVALID_SPLIT_USABILITY until the splitter's first callback arrives.
     */
    private val splitUsability: MutableLiveData<SplitOperationUsability> = MutableLiveData(SplitOperationUsability.INVALID_SPLIT_USABILITY)

    val isSupportSelfSplitting : LiveData<SplitOperationUsability>
        get() = splitUsability

    fun prepare(activity: FragmentActivity) {
        selfSplitter = createSelfSplitter(activity) { newSplitState ->
            GLog.d(TAG) { "[updateSelfSplitState]  isChanged=${newSplitState == splitUsability.value}, usability=$newSplitState " }
            splitUsability.updateValueIfChanged(newSplitState)
        }
    }

    fun release() {
        selfSplitter?.release()
        selfSplitter = null
    }

    fun requestSplitSelf(splitStyle:  SelfSplittingMode) {
        // The local copy lets the null check smart-cast the mutable property.
        val splitter = selfSplitter
        if (splitter != null) {
            splitter.requestSplitScreen(splitStyle)
        } else {
            GLog.d(TAG) { NoSelfSplitterLog() }
        }
    }

    companion object {
        private const val TAG = "PhotoPageSelfSplitManager"
    }
}
