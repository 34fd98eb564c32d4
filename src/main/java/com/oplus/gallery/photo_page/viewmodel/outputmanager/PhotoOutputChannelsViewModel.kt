/*
 * Ties the photo page's casting, lens and NFC output channels to the host activity's callbacks and
 * to the page transition state. Start opens NFC and tries the lens against the current transition
 * state. Resume opens casting and auto-casts unless the activity is in multi-window or floating
 * mode. Stop closes NFC, lens and casting and clears the lens-opened flag so a later start or
 * PRESENTED transition can reopen it. The sharing ability, which supplies both the lens and NFC
 * channels, and the casting manager are created lazily.
 */
package com.oplus.gallery.photo_page.viewmodel.outputmanager

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.sharing.ISharingAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photo_page.viewmodel.PhotoSubViewModel
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoPageManagementViewModel.PageTransitionState

/**
 * 投屏、lens 等输出通道管理 view model
 */
class PhotoOutputChannelsViewModel(
    override val pageViewModel: PhotoViewModel,
    mediaItemGetter: (position: Int) -> MediaItem?
) : PhotoSubViewModel(pageViewModel) {

    /**
     * Stays true until the first isMultiWindowOrInFloatingMode call; every later call refreshes
     * the floating-window mode before reading it.
     */
    private var isFirstResume: Boolean = true

    /**
     * Set only from openLensChannel's result in handlePageTransition and cleared on stop; while it
     * is true, transitions never reopen the lens.
     */
    private var lensChannelOpened: Boolean = false

    private class PageTransitionAction(
        private val viewModel: PhotoOutputChannelsViewModel,
        private val pageTransitionState: PageTransitionState
    ) : () -> Unit {
        override fun invoke() {
            viewModel.handlePageTransition(pageTransitionState)
        }
    }

    /**
     * Registered with observeForever in onBind, so it needs the matching removal in onCleared;
     * each state it receives goes straight to handlePageTransition.
     */
    private val pageTransitionObserver: Observer<PageTransitionState> = Observer { state ->
        PageTransitionAction(this, state).invoke()
    }

    /* <-- EXTERNAL MODULE ----------------------------------------->*/
    private val castingManagerLazy =
        lazy { PhotoPageCastingManager(pageViewModel, mediaItemGetter) }

    /**
     * Yields an ability only when the context is an Application whose applicationContext is a
     * GalleryApplication; otherwise it holds null and both the lens and NFC managers get no
     * channel.
     */
    private val sharingAbilityLazy: Lazy<ISharingAbility?> = lazy {
        val context = pageViewModel.context

        if (context is Application) {
            (context.applicationContext as? GalleryApplication)?.getAppAbility(
                ISharingAbility::class.java
            )
        } else {
            null
        }
    }
    /* ------------------------------------------- EXTERNAL MODULE --> */

    internal val castingManager get() = castingManagerLazy.value

    /**
     * The lambda defers the lookup, so the sharing ability is resolved only the first time the
     * lens manager asks for its channel.
     */
    internal val lensManager: PhotoPageLensManager = PhotoPageLensManager(pageViewModel) {
        sharingAbilityLazy.value?.lensChannel
    }

    private val nfcManager: PhotoPageNfcManager = PhotoPageNfcManager(pageViewModel) {
        sharingAbilityLazy.value?.nfcChannel
    }

    override fun onBind() {
        super.onBind()
        pageViewModel.pageManagement.photoPageTransitionState
            .observeForever(pageTransitionObserver)
    }

    override fun onCleared() {
        super.onCleared()
        pageViewModel.pageManagement.photoPageTransitionState
            .removeObserver(pageTransitionObserver)
        // Reading these lazies creates the sharing ability and the casting manager here if nothing
        // used them before.
        sharingAbilityLazy.value?.close()
        castingManager.close()
    }

    fun notifyCreateOutputChannel() {
        castingManager.createCastingChannel()
    }

    fun notifyDestroyOutputChannel(key: FragmentActivity) {
        castingManager.destroyCastingChannel()
    }

    fun notifyKeyDownEvent(keyCode: Int): Boolean {
        return castingManager.notifyKeyDownEvent(keyCode)
    }

    fun notifyPauseOutputChannel(key: FragmentActivity) {
    }

    /**
     * The casting channel opens before the window check, so it is open in multi-window too; only
     * autoCast is skipped there.
     */
    fun notifyResumeOutputChannel(key: FragmentActivity) {
        castingManager.openCastingChannel()
        // 多窗口或者小窗模式不支持投屏
        val isMultiwindowOrFloating =
            (key as? BaseActivity)?.isMultiWindowOrInFloatingMode() ?: run {
                // Reached when key is not a BaseActivity; that case counts as full-window, so
                // autoCast still runs.
                GLog.w(LOG_TAG, "isMultiWindowOrFloatingWindow, activity is null")
                false
            }

        if (isMultiwindowOrFloating) {
            GLog.w(LOG_TAG, "notifyResumeOutputChannel, is in multiwindow or floating window")
            return
        }
        castingManager.autoCast()
    }

    private fun BaseActivity.isMultiWindowOrInFloatingMode(): Boolean {
        var result = false
        // Skipped on the first resume; the check also flips isFirstResume, so the refresh runs on
        // every resume after that.
        if (!isFirstResume) {
            zoomWindowManager.updateFloatingWindowModeOnWindowFocusChanged()
            GLog.d(LOG_TAG, "[isMultiWindowOrFloatingWindow] updateFloatingWindowModeOnWindowFocusChanged")
        }
        isFirstResume = false
        // Either the current UI config's multi-window flag or the activity's floating-window mode
        // is enough to block autoCast.
        result = this.currentAppUiConfig.isInMultiWindow.current || this.isFloatingWindowMode
        return result
    }

    fun notifyStartOutputChannel(key: FragmentActivity) {
        nfcManager.openNfcChannel(key)
        // Re-checks the current state, so the lens can reopen after a stop even if no new
        // transition is emitted; a null state fails the PRESENTED check.
        handlePageTransition(
            pageViewModel.pageManagement.photoPageTransitionState.value
        )
    }

    fun notifyStopOutputChannel(key: FragmentActivity) {
        nfcManager.closeNfcChannel(key)
        lensManager.closeLensChannel()
        // Cleared so that the next start or PRESENTED transition may open the lens channel again.
        lensChannelOpened = false
        castingManager.closeCastingChannel()
    }

    /**
     * Opens the lens at most once between stops: it returns early while already opened, and for
     * any state other than PRESENTED, including null.
     */
    private fun handlePageTransition(state: PageTransitionState?) {
        if (lensChannelOpened) {
            GLog.w(LOG_TAG) {
                "[openLensChannel] lensChannelOpened is true."
            }
            return
        }
        if (state != PageTransitionState.PRESENTED) {
            GLog.w(LOG_TAG) {
                "[openLensChannel] state is not PRESENTED:$state"
            }
            return
        }
        val hasSetupLaserLight = lensManager.openLensChannel()
        // A false result (lens not supported) leaves the flag clear, so a later transition or
        // start tries again.
        lensChannelOpened = hasSetupLaserLight
    }

    companion object {
        private const val LOG_TAG = "PhotoOutputChannelsViewModel"
    }
}
