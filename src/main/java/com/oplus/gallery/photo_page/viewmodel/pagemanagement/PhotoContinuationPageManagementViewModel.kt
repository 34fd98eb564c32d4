/*
 * Holds two observable values for the photo page: the current continuation info, which is a style
 * plus a bundle or null once cleared, and a flag saying whether a page start should be tried.
 * Callers change state only through the three setter methods, which log and then write through
 * setOrPostValue. Observers read the read-only LiveData views, which expose the same backing
 * objects. The two values are independent, and no call order is enforced between them.
 */
package com.oplus.gallery.photo_page.viewmodel.pagemanagement

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.setOrPostValue
import com.oplus.gallery.photo_page.viewmodel.PhotoSubViewModel
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel

/**
 * Manage continuation info and whether a page start should be tried for the photo page
 */
class PhotoContinuationPageManagementViewModel(
    pageViewModel: PhotoViewModel
) : PhotoSubViewModel(pageViewModel) {
    /**
     * Null means there is no continuation. Observers must handle null, because
     * clearContinuationInfo writes it explicitly and the value also starts unset.
     */
    private val continuationInfoData = MutableLiveData<ContinuationInfo?>()
    val continuationInfo: LiveData<ContinuationInfo?>
        get() = continuationInfoData

    /**
     * Define the scene when continuation exists.
     */
    enum class ContinuationInfoStyle {
        /**
         * Default is also the style that ContinuationInfo falls back to when it is built without
         * an explicit style.
         */
        Default, Cshot
    }

    /**
     * Encapsulate continuation info bundle and [ContinuationInfoStyle]
     */
    data class ContinuationInfo(
        val continuationStyle: ContinuationInfoStyle = ContinuationInfoStyle.Default,
        val bundle: Bundle
    )

    fun clearContinuationInfo() {
        GLog.d(TAG) { "[clearContinuationInfo]" }
        continuationInfoData.setOrPostValue(null)
    }

    fun setContinuationInfo(continuationStyle: ContinuationInfoStyle, bundle: Bundle) {
        GLog.d(TAG) { "[setContinuationInfo] continuationStyle=$continuationStyle" }
        // Each call wraps the given bundle in a fresh ContinuationInfo, so observers always
        // receive a new value, even for an identical style.
        val info = ContinuationInfo(continuationStyle, bundle)
        continuationInfoData.setOrPostValue(info)
    }

    /**
     * This holds no value until setNeedTryStartPage is first called, so observers receive nothing
     * before then.
     */
    private val needTryStartPageData = MutableLiveData<Boolean>()
    val needTryStartPage: LiveData<Boolean> get() = needTryStartPageData

    fun setNeedTryStartPage(needTryStartPage: Boolean) {
        GLog.d(TAG) { "[setneedTryStartPage] needTryStartPage=$needTryStartPage" }
        needTryStartPageData.setOrPostValue(needTryStartPage)
    }

    companion object {
        private const val TAG = "PhotoContinuationPageManagementViewModel"
    }
}
