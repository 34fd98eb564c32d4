/*
 * Detects a boarding pass in the current media item and, when the detection result is usable,
 * sends its pending intent on to Google Wallet. execute builds a callback and hands it to
 * detectGooglePassScan. That method runs detect on Dispatchers.Default through the lazily resolved
 * ability, or calls back with null at once when there is no ability. On a usable result, the
 * callback queues a cache update, sends the intent and tracks the click. It calls onDone whether
 * or not the result was usable. The click source in extras picks the tracked module number and
 * whether the cache update runs.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules

import android.app.PendingIntent
import androidx.annotation.IdRes
import androidx.lifecycle.viewModelScope
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.sendForBackgroundActivity
import com.oplus.gallery.framework.abilities.scan.googlepassscan.GooglePassScanInfo
import com.oplus.gallery.framework.abilities.scan.googlepassscan.IGooglePassScanAbility
import com.oplus.gallery.framework.abilities.scan.googlepassscan.isAvailable
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Google Wallet boarding-pass scan menu action in the photo page.
 *
 * Resolves [IGooglePassScanAbility] directly and performs "detect boarding pass → send to Google Wallet".
 */
class PhotoMenuGooglePassScanActionRule(
    @IdRes menuId: Int,
    viewModel: PhotoViewModel
) : PhotoMenuActionRule(TAG, menuId, viewModel) {

    companion object {
        private const val TAG = "PhotoMenuGooglePassScanActionRule"
    }

    /**
     * Resolved once, on first access, from the application context. It is null when that context
     * is not a GalleryApplication or when getAppAbility gives null.
     */
    internal val googlePassScanAbility: IGooglePassScanAbility? by lazy {
        val application = viewModel.context.applicationContext
        (application as? GalleryApplication)
            ?.getAppAbility(IGooglePassScanAbility::class.java)
    }

    override fun execute(viewData: PhotoItemViewData, mediaItem: MediaItem, onDone: () -> Unit) {
        GLog.d(TAG, 3) {
            "[execute] google pass scan click event execute. mediaItem:" +
                mediaItem
        }
        // This may run on a Default worker thread or synchronously on the caller's thread, so
        // onDone is not tied to one thread. The cache update is only launched here and is not
        // awaited before the intent is sent.
        val callbackAfterDetect: (GooglePassScanInfo?) -> Unit = { detectResult ->
            GLog.d(TAG, 3) {
                "[execute] detect:" +
                    detectResult
            }
            detectResult?.let {
                if (detectResult.isAvailable) {
                    updateMediaItemStatus(mediaItem, it)
                    addBoardingPassToGoogleWallet(it)
                    trackClickEvent()
                }
            }
            onDone()
        }
        GLog.d(TAG, 3) { "[execute] cur Thread : ${Thread.currentThread().name} " }
        detectGooglePassScan(mediaItem, callbackAfterDetect)
    }

    private fun detectGooglePassScan(
        mediaItem: MediaItem,
        callback: (GooglePassScanInfo?) -> Unit
    ) {
        // Reading the lazy property into a local lets the null check smart-cast it.
        val ability = googlePassScanAbility
        if (ability != null) {
            viewModel.viewModelScope.launch(Dispatchers.Default) {
                callback(ability.detect(mediaItem, null))
            }
        } else {
            // With no ability, the callback runs right away on the caller's thread, so onDone
            // still fires.
            callback(null)
        }
    }

    private fun addBoardingPassToGoogleWallet(info: GooglePassScanInfo): Boolean {
        // The result is true only when the intent exists and sending it does not throw
        // CanceledException. A missing intent logs a warning and gives false.
        var isSuccess = false
        val pendingIntent = info.pendingIntent
        if (pendingIntent != null) {
            try {
                pendingIntent.sendForBackgroundActivity()
                isSuccess = true
            } catch (e: PendingIntent.CanceledException) {
                GLog.e(TAG, 3) { "send pendingIntent to Google Wallet failed.( $e )" }
            }
        } else {
            GLog.w(TAG, 3) { "[addBoardingPassToGoogleWallet] Invalid pending intent." }
        }
        return isSuccess
    }

    private fun trackClickEvent() {
        // A null extras bundle and an absent key both give 1.
        val source = extras?.getInt("add_to_google_wallet_click_source", 1)
            ?: 1
        // For example, source 2 gives "36", while a missing key (1) or any other value gives "37".
        val moduleNumber = if (source == 2) {
            "36"
        } else {
            "37"
        }
        GLog.d(TAG, 3) { "[trackClickEvent] menu: $moduleNumber" }
        this@PhotoMenuGooglePassScanActionRule.trackMenuClick(moduleNumber)
    }

    private fun updateMediaItemStatus(
        mediaItem: MediaItem,
        passScanInfo: GooglePassScanInfo
    ) {
        val source = extras?.getInt("add_to_google_wallet_click_source", 1)
            ?: 1
        // Only source 2 goes on; the default of 1 returns early and skips the cache update.
        if (source != 2) {
            GLog.w(TAG, 3) { "[updateMediaItemStatus] not manual source" }
            return
        }
        // This reads the lazy property again inside the IO coroutine; if it is null, nothing
        // happens.
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            googlePassScanAbility?.updateClickedMediaExtCache(mediaItem, passScanInfo)
        }
    }
}
