/*
 * Declares the playback contract a photo page uses to drive an AVController: reading position,
 * duration and state, switching or clearing the active player, changing playback state on behalf
 * of a requester, seeking, muting and looping, and a preview-seeking mode with explicit enter and
 * exit calls.
 */
package com.oplus.gallery.common.playbackcontrol

import android.view.SurfaceView

import com.oplus.gallery.standard_lib.codec.player.AVController

interface IPhotoPlaybackControl {

    /**
     * 获取当前播放的进度
     */
    val currentPosition: Long

    /**
     * 获取当前画面总时长
     */
    val duration: Long

    /**
     * 是否正在seek
     */
    val isPlayerSeeking: Boolean

    /**
     * 视频是否正在播放
     */
    val isPlaying: Boolean

    /**
     * 视频是否可以操作
     */
    var isActivated: Boolean

    /**
     * 当前的播放状态
     */
    val playerToken: Int

    val isInvalidPlayer: Boolean

    fun setSpeedRate(speedRate: Float)

    fun setVideoScalingMode(mode: Int)

    fun setSurfaceView(surfaceView: SurfaceView)

    fun setLooping(isLooping: Boolean)

    /**
     * 播放状态变更
     * @param target 目标播放状态
     * @param request 发起者
     */
    fun changePlayerState(target: PlaybackState, request: PlaybackRequest?)

    fun recordPosition(position: Long? = null)

    /**
     * mode defaults to null, so callers may omit the seek type and leave the choice to the
     * implementation.
     */
    fun seekTo(position: Long, mode: AVController.SeekType? = null)

    fun changeCurrentPlayer(player: AVController)

    fun clearCurrentPlayer(player: AVController? = null)

    val currentPlayingInfo: AVController.PlayingInfo

    /**
     * 是否静音
     */
    var isMute: Boolean

    /**
     * 播放结束时是否需要重置到开头
     */
    var shouldResetToStartWhenEnd: Boolean

    /**
     * 进入预览 seek 状态
     */
    fun enterPreviewSeeking()

    fun exitPreviewSeeking()

    fun notifyWindowFocusChanged(hasFocus: Boolean)

    /**
     * The default returns false, so an implementer that does not override it never asks to resume
     * playback after regaining focus.
     */
    fun shouldPlayAfterGetFocus(): Boolean = false

    fun enableMiniView(enable: Boolean)
}
