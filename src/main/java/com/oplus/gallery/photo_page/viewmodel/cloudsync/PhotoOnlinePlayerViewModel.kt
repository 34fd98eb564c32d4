/*
 * Pauses and resumes a focused online-playable video as the network changes, and publishes the
 * resulting PlayerStateOnNetwork through LiveData. onBind registers the network listener only
 * while the focused item is online-playable, and onDestroy removes it. Window-focus and network
 * callbacks share three flags: losing the network or window focus remembers that playback was
 * running, and regaining both resumes it through the playback view model. Playback on mobile data
 * depends on the shared companion flag.
 */
package com.oplus.gallery.photo_page.viewmodel.cloudsync

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.setOrPostValue
import com.oplus.gallery.photo_page.viewmodel.PhotoSubViewModel
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusItemViewData
import com.oplus.gallery.photo_page.viewmodel.playbackcontrol.PhotoPlaybackViewModel
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

class PhotoOnlinePlayerViewModel(override val pageViewModel: PhotoViewModel) : PhotoSubViewModel(pageViewModel) {

    companion object {
        private const val TAG = "PhotoOnlinePlayerViewModel"

        /**
         * Lives in the companion object, so every instance shares it; while it is false, online
         * video pauses on mobile data and is not auto-resumed there.
         */
        var isAllowPlayOnMobileForOnlineVideo: Boolean = false
    }

    /**
     * Set when a network loss paused or blocked playback, and cleared once a play is issued on
     * window focus or on a valid network.
     */
    internal var shouldPlayOnWindowFocus = false
    /**
     * Remembers that playback was running or pending while the window was unfocused; it is cleared
     * when focus returns and folded into shouldPlayOnWindowFocus on network loss.
     */
    internal var shouldPlayAfterGetFocus = false
    internal var windowFocused = false

    private val playerStateOnNetwork = MutableLiveData<PlayerStateOnNetwork>()
    val playerStateOnNetworkForOnlineVideo: LiveData<PlayerStateOnNetwork>
        get() = playerStateOnNetwork

    /**
     * Lets a diff through only when the new focus item's online-playable status differs from the
     * old item's, so onBind toggles the listener just on that change.
     */
    internal val diffedFocusOnlinePlayableDistinctFlow by lazy {
        pageViewModel.dataLoading.diffedFocusViewData
            .distinctUntilChanged { _, newData -> newData?.newItem?.isOnlinePlayableVideo() == newData?.oldItem?.isOnlinePlayableVideo() }
    }

    /**
     * Non-online items are always allowed. An online item needs open-network permission and a
     * validated network, and on mobile data it also needs the companion flag; for example, an
     * online video on mobile with the flag false returns false.
     */
    internal fun isAllowPlay(): Boolean {
        return if (NetworkPermissionManager.isUseOpenNetwork && NetworkMonitor.isNetworkValidated()
            || !isOnlinePlayableVideo()) {
            if (NetworkMonitor.isMobileValidated() && isOnlinePlayableVideo()) isAllowPlayOnMobileForOnlineVideo else true
        } else false
    }

    internal fun isOnlinePlayableVideo() = getFocusItemViewData(pageViewModel.dataLoading)?.isOnlinePlayableVideo() == true

    fun isOnlineVideoNotPrepared() =
        (!getPlaybackViewModel().isPlayerPrepared() || !getPlaybackViewModel().isValidPlayer()) &&
            isOnlinePlayableVideo()

    internal fun isOnlineVideoPrepared() = getPlaybackViewModel().isPlayerPrepared() && isOnlinePlayableVideo()

    internal fun isPlaying() = getPlaybackViewModel().isPlaying()

    fun notifyWindowFocusChanged(windowFocused: Boolean) {
        this.windowFocused = windowFocused
        if (windowFocused) {
            val canAutoPlay = NetworkPermissionManager.isUseOpenNetwork &&
                (NetworkMonitor.isWifiValidated() || (NetworkMonitor.isMobileValidated() && isAllowPlayOnMobileForOnlineVideo)) &&
                isOnlinePlayableVideo()
            // Resumes only when a play was remembered and nothing is playing; clearing the flag
            // stops a later focus gain from replaying.
            if (canAutoPlay && shouldPlayOnWindowFocus && !isPlaying()) {
                getPlaybackViewModel().play(null)
                shouldPlayOnWindowFocus = false
            }
            GLog.d(TAG) {
                "[notifyWindowFocusChanged]: shouldPlay=$shouldPlayOnWindowFocus canPlay=$canAutoPlay"
            }
            shouldPlayAfterGetFocus = false
        } else {
            // On focus loss, records whether playback was running or was set to start after
            // preparing; an already-set flag stays set.
            val shouldPlayAfterPrepared =
                isPlaying() || getPlaybackViewModel().playbackInfo.value?.shouldPlayAfterPrepared == true
            shouldPlayAfterGetFocus = shouldPlayAfterGetFocus || shouldPlayAfterPrepared
            GLog.d(TAG) {
                "[notifyWindowFocusChanged]: shouldPlayAfterGetFocus=$shouldPlayAfterGetFocus $shouldPlayAfterPrepared"
            }
        }
    }

    private fun doPlayerStateOnNetworkValid(isWifi: Boolean): PlayerStateOnNetwork {
        // Plays only when a play was remembered and the window has focus; otherwise it reports
        // whether playback simply continues or stays paused.
        val playerState = if (shouldPlayOnWindowFocus && windowFocused) {
            getPlaybackViewModel().play(null)
            if (isWifi) PlayerStateOnNetwork.PLAYING_ON_WIFI else PlayerStateOnNetwork.PLAYING_ON_MOBILE
        } else {
            if (isPlaying()) PlayerStateOnNetwork.KEEP_PLAYING else PlayerStateOnNetwork.KEEP_PAUSED
        }
        GLog.d(TAG) { "[doPlayerStateOnNetworkValid]: playerState=$playerState" }
        // While unfocused, the remembered play is kept so that notifyWindowFocusChanged can resume
        // it when focus returns.
        if (windowFocused) shouldPlayOnWindowFocus = false
        return playerState
    }

    private fun doPlayerStateOnNetworkInvalid() {
        val isPlaying = isPlaying()
        // Merges running playback and a pending play from an earlier focus loss into one flag, so
        // a later valid network or focus gain resumes it.
        shouldPlayOnWindowFocus = shouldPlayOnWindowFocus || isPlaying || shouldPlayAfterGetFocus
        if (isPlaying) getPlaybackViewModel().pause()
        GLog.d(TAG) {
            "[doPlayerStateOnNetworkInvalid]: isPlaying=$isPlaying shouldPlay=$shouldPlayOnWindowFocus"
        }
    }

    override fun onBind() {
        // Collects on the main dispatcher, running without re-dispatch when it is already on the
        // main thread.
        launch(Dispatchers.Main.immediate) {
            // 仅在焦点项为在线可播放视频时监听网络变化
            diffedFocusOnlinePlayableDistinctFlow.collect {
                if (it?.newItem?.isOnlinePlayableVideo() == true) {
                    registerNetworkListener(onlineVideoNetworkListener)
                } else {
                    unregisterNetworkListener(onlineVideoNetworkListener)
                }
            }
        }
    }

    internal fun registerNetworkListener(listener: NetworkMonitor.NetworkListener) {
        NetworkMonitor.addListener(listener)
    }

    internal fun unregisterNetworkListener(listener: NetworkMonitor.NetworkListener) {
        NetworkMonitor.removeListener(listener)
    }

    override fun onDestroy() {
        super.onDestroy()
        NetworkMonitor.removeListener(onlineVideoNetworkListener)
    }

    /** 在线视频的网络变化处理逻辑。*/
    internal val onlineVideoNetworkListener by lazy {
        // Wi-Fi is checked before mobile data, so a device validated on both is treated as Wi-Fi;
        // the state chosen by any branch is then published.
        NetworkMonitor.NetworkListener { _, _ ->
            val playerState = if (NetworkMonitor.isWifiValidated()) {
                GLog.d(TAG) { "[onNetworkChanged]: on wifi" }
                doPlayerStateOnNetworkValid(true)
            } else if (NetworkMonitor.isMobileValidated()) {
                GLog.d(TAG) { "[onNetworkChanged]: on mobile" }
                if (isAllowPlayOnMobileForOnlineVideo) {
                    doPlayerStateOnNetworkValid(false)
                } else {
                    doPlayerStateOnNetworkInvalid()
                    PlayerStateOnNetwork.PAUSED_ON_MOBILE
                }
            } else {
                GLog.d(TAG) { "[onNetworkChanged]: no network" }
                doPlayerStateOnNetworkInvalid()
                PlayerStateOnNetwork.PAUSED_ON_NO_NETWORK
            }
            playerStateOnNetwork.setOrPostValue(playerState)
        }
    }

    /** 是否在当前网络状态不自动播放视频。*/
    fun shouldNotAutoPlayOnNetwork(): Boolean =
        (!NetworkPermissionManager.isUseOpenNetwork || !NetworkMonitor.isNetworkValidated() ||
            (NetworkMonitor.isMobileValidated() && !isAllowPlayOnMobileForOnlineVideo)) && isOnlinePlayableVideo()

    fun getPlaybackViewModel(): PhotoPlaybackViewModel = pageViewModel.playback
}
