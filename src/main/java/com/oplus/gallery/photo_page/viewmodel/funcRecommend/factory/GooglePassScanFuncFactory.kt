/*
 * Decides whether the pass-scan function applies to a media item. It first reads flags already
 * stored on the item, and when those leave it undetected, a detection task runs the pass-scan
 * ability on the item's bitmap. getFromCache rules out non-common images and a disabled feature
 * switch before it reads two bits of the item's extended tag flags. The ability is created lazily
 * from the application context and shared by every task of this factory, and release closes it.
 * The companion check reports the item's wallet-button-clicked flag only for a supported pass-scan
 * item.
 */
package com.oplus.gallery.photo_page.viewmodel.funcRecommend.factory

import android.content.Context
import android.graphics.Bitmap
import android.os.SystemClock

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.isClickedPassGoogleWalletButton
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.scan.googlepassscan.IGooglePassScanAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.photo_page.viewmodel.funcRecommend.FuncItem

/**
 * Factory, create [FuncItem.GooglePassScan] for real-time(from cache) or asynchronous(from detect) call.
 * @see AbsFuncFactory
 */
class GooglePassScanFuncFactory(private val context: Context) : AbsFuncFactory() {

    /**
     * Read once on first use, so a later config change is not seen by this factory.
     */
    private val passScanEnabled = lazy {
        ConfigAbilityWrapper.getBoolean("feature_is_support_google_pass_scan", false)
    }

    /**
     * Null when the application context is not a GalleryApplication or the ability lookup yields
     * null. Detection then returns an empty list.
     */
    private val passScanAbility = lazy {
        (context.applicationContext as? GalleryApplication)?.getAppAbility(IGooglePassScanAbility::class.java)
    }

    override fun getFromCache(mediaItem: MediaItem): List<FuncItem> {
        // The checks run in order, so a non-common image is reported as unsupported even when the
        // feature is enabled.
        val passScan = when {
            !ConditionHelper.isCommonImage(mediaItem) -> {
                GLog.d(TAG, 3) { "getFromCache, not a common image" }
                FuncItem.GooglePassScan(FuncItem.State.UNSUPPORTED)
            }
            !(passScanEnabled.value) -> {
                GLog.d(TAG, 3) { "getFromCache, google pass scan is not supported" }
                FuncItem.GooglePassScan(FuncItem.State.UNSUPPORTED)
            }
            else -> {
                // local pass scan result kept in the ext tag flags
                val googlePassScanLocalTag = (mediaItem.extTagFlagsAsLong shr 40) and 3L
                when {
                    googlePassScanLocalTag == 3L || googlePassScanLocalTag == 1L ->
                        FuncItem.GooglePassScan(FuncItem.State.UNSUPPORTED)
                    // Masking with 3 keeps bits 40 and 41 of the flags. For example, flags with only
                    // bit 41 set give (0x200_0000_0000 shr 40) and 3 = 2, which maps to SUPPORTED.
                    // With both bits clear, the state falls through to UNDETECTED.
                    googlePassScanLocalTag == 2L ->
                        FuncItem.GooglePassScan(FuncItem.State.SUPPORTED)
                    else -> {
                        FuncItem.GooglePassScan(FuncItem.State.UNDETECTED)
                    }
                }.also {
                    GLog.d(TAG, 3) {
                        "getFromCache, state:${it.state}"
                    }
                }
            }
        }
        return listOf(passScan)
    }

    override fun onCreateFuncTask(mediaItem: MediaItem, bitmap: Bitmap): AbsFuncTask {
        return GooglePassScanFuncTask(mediaItem, bitmap)
    }

    override fun release() {
        // Reading value here creates the ability if no task ever did, only to close it straight
        // away.
        passScanAbility.value?.close()
    }

    /**
     * This task is used to detect the [FuncItem.GooglePassScan] function of [mediaItem].
     */
    inner class GooglePassScanFuncTask(private val mediaItem: MediaItem, private val bitmap: Bitmap) : AbsFuncTask() {
        override val tag: String = "GooglePassScanFuncTask"

        override val funcItems: List<FuncItem> = listOf(FuncItem.GooglePassScan(FuncItem.State.UNDETECTED))

        override fun onDetect(): List<FuncItem> {
            GLog.d(tag, 3) { "onDetect ." }
            val startTime = SystemClock.elapsedRealtime()
            // A null ability or a null detect result returns an empty list rather than
            // UNSUPPORTED, and the cost log is skipped. A non-null result counts as SUPPORTED only
            // when it carries a pending intent.
            val passScan = passScanAbility.value?.detect(mediaItem, bitmap)?.let {
                if (it.pendingIntent != null) {
                    FuncItem.GooglePassScan(FuncItem.State.SUPPORTED)
                } else {
                    FuncItem.GooglePassScan(FuncItem.State.UNSUPPORTED)
                }
            } ?: return emptyList()
            GLog.d(tag, 3) {
                "onDetect, real time detect cost:${SystemClock.elapsedRealtime() - startTime}"
            }
            return listOf(passScan)
        }
    }

    companion object {
        private const val TAG = "GooglePassScanFuncFactory"

        /**
         * Returns false for any other item type or state, so callers need not check the state
         * first.
         */
        fun isClickedPassGoogleWalletButton(funcItem: FuncItem, mediaItem: MediaItem): Boolean {
            if (funcItem is FuncItem.GooglePassScan && funcItem.state == FuncItem.State.SUPPORTED) {
                return mediaItem.isClickedPassGoogleWalletButton
            }
            return false
        }
    }
}
