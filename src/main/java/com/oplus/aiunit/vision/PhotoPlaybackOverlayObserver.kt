/*
 * Observes one LiveData stream per instance on behalf of the playback overlay. The type fixed at
 * construction picks the branch of onChanged, so each instance must be registered on a stream
 * whose values match that branch's cast. The branches drive the play button, the loading view,
 * overlay visibility and the stored playback info. The network branch first drops any update that
 * belongs to an item that is no longer focused.
 */
package com.oplus.aiunit.vision

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.ui.section.playback.overlay.PhotoPlaybackOverlay
import com.oplus.gallery.photo_page.viewmodel.cloudsync.PlayerStateOnNetwork
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusItemViewData
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoPageManagementViewModel.PageTransitionState
import com.oplus.gallery.photo_page.viewmodel.playbackcontrol.PlaybackInfo
import com.oplus.gallery.standard_lib.ui.util.ToastUtil

/**
 * PhotoPlaybackOverlay 的数据观察者，按 type 分发：
 * 0 停止播放，1 页面转场状态，2 按当前播放信息刷新，3 播放信息变化，其它为网络播放状态
 */
class PhotoPlaybackOverlayObserver(
    private val overlay: PhotoPlaybackOverlay,
    private val type: Int
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (type) {
            0 -> {
                // The cast is to a non-null Boolean, so a null value throws; false leaves the play
                // button unchanged.
                val stopPlayBack = value as Boolean
                if (stopPlayBack) {
                    overlay.setPlayBtnVisible(false)
                }
            }
            1 -> {
                // Entering and exiting transitions both hide the overlay; every other state is
                // only logged.
                when (value as PageTransitionState) {
                    PageTransitionState.ENTERING -> overlay.hide()
                    PageTransitionState.EXITING -> overlay.hide()
                    else -> {
                        GLog.i("PhotoPlaybackOverlay", "[transitionStateObserver] not deal with other transition state")
                    }
                }
            }
            2 -> {
                // Ignores the delivered value and reads the view model's current playback info
                // instead; nothing happens while that info is null.
                overlay.playbackViewModel.playbackInfo.value?.let {
                    overlay.updateOverlay(it, false)
                }
            }
            3 -> {
                val playbackInfo = value as PlaybackInfo?
                playbackInfo?.run {
                    // Redraws only when isPlayInfoChanged reports a difference from the previously
                    // stored info.
                    overlay.let { if (isPlayInfoChanged(it.playbackInfo)) {
                        it.updateOverlay(this, false)
                    } }
                } ?: run {
                    // A null playback info hides the overlay.
                    overlay.hide()
                }
                // The new info is stored after the comparison, so the next change is compared
                // against it; null is stored as well.
                overlay.playbackInfo = playbackInfo
            }
            else -> {
                val network = value as PlayerStateOnNetwork?
                val thisRef = overlay
                // A mismatch between the overlay's item id and the focused item's id means this
                // state belongs to an item the user has slid away from, so it is dropped.
                if (thisRef.viewDataId != getFocusItemViewData(thisRef.sectionPage.pageViewModel.dataLoading)?.id) {
                    GLog.d("PhotoPlaybackOverlay") { "PhotoPlaybackOverlay stateOnNetworkObserver item has slide to new focusItem , this state is old" }
                    return
                }
                GLog.d("PhotoPlaybackOverlay") { "PhotoPlaybackOverlay stateOnNetworkObserver playerStateOnNetwork:$network:$thisRef" }
                when (network) {
                    PlayerStateOnNetwork.PLAYING_ON_MOBILE -> {
                        thisRef.setLoadingViewVisible(false)
                        thisRef.setPlayBtnVisible(true)
                    }
                    PlayerStateOnNetwork.PAUSED_ON_NO_NETWORK -> {
                        // With no network, the online-video check is cleared and the play button
                        // is shown again. The toast appears only while the lifecycle is at least
                        // STARTED.
                        thisRef.onlineVideoChecker?.clear()
                        thisRef.setLoadingViewVisible(false)
                        thisRef.setPlayBtnVisible(true)
                        if (thisRef.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                            ToastUtil.showShortToast(R.string.common_network_disconnected)
                        }
                    }
                    else -> {
                        // Any other state, including null, only clears the online-video checker.
                        thisRef.onlineVideoChecker?.clear()
                    }
                }
            }
        }
    }
}
