/*
 * Declares the playback-tracking contract. A caller picks the active controller by its hash code,
 * then reports each stage of a video's life through one event method. That method takes an action
 * name from the shared constants, an optional detail string, the player held weakly, and a
 * callback that adds extra fields. The constants serve both as action names and as map keys for
 * the detail and extra fields.
 */
package com.oplus.gallery.photo_page.viewmodel.track.producttracker.tracker

import android.net.Uri
import com.oplus.gallery.foundation.util.collections.ExtraMap
import com.oplus.gallery.standard_lib.codec.player.AVPlayer
import java.lang.ref.WeakReference

/**
 * Every parameter of trackPlayBackEvent except the action has a default, so a call may carry no
 * uri, an empty info string and an empty player reference, and its extraConsumer adds nothing.
 */
interface IVideoPlayProductTracker {
    /**
     * 更改当前控制器
     *
     * @param hashCode 控制器hashCode
     */
    fun changeCurrentController(hashCode: Int?)

    /**
     * 记录播放过程事件
     *
     * @param action  行为名，此处不同的code将使用同一action
     * @param info 子行为名（参见[IVideoPlayProductTracker])
     * @param playerToken 此`playerToken`指的是[com.oplus.gallery.standard_lib.codec.player.AVPlayer]中的事件子码，注意！
     */
    fun trackPlayBackEvent(
        playerToken: Int = INVALID_KEY,
        uri: Uri? = null, action: String, info: String = "",
        playerModel: WeakReference<AVPlayer> = WeakReference(null),
        extraConsumer: (ExtraMap) -> Unit = {}
    )

    /**
     * INVALID_KEY is Int.MAX_VALUE and is the default playerToken when no player event subcode
     * applies.
     */
    companion object {
        /**
         * 额外描述
         */
        const val EXTRA = "extra"

        /**
         * 描述，此处指子行为
         */
        const val DETAILS = "details"

        /**
         * 创建视频播放器
         */
        const val ACTION_CREATE = "ACTION_CREATE"

        /**
         * 构建渲染器
         */
        const val ACTION_RENDER = "ACTION_RENDER"

        /**
         * 开始播放视频
         */
        const val ACTION_PLAY = "ACTION_PLAY"

        /**
         * 暂停播放
         */
        const val ACTION_PAUSE = "ACTION_PAUSE"

        /**
         * 播放音量变更
         */
        const val ACTION_MUTE = "ACTION_MUTE"

        /**
         * 播放音量恢复
         */
        const val ACTION_UNMUTE = "ACTION_UNMUTE"

        /**
         * 播放信息
         */
        const val ACTION_INFO = "ACTION_INFO"

        /**
         * 播放结束
         */
        const val ACTION_FINISH = "ACTION_FINISH"

        /**
         * 播放错误
         */
        const val ACTION_ERROR = "ACTION_ERROR"

        /**
         * 无效key，用于占位，防止与原值在将来发生变更
         */
        const val INVALID_KEY = Int.MAX_VALUE
    }
}
