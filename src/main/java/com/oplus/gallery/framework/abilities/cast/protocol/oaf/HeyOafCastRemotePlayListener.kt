/*
 * Answers the cast SDK's RemotePlayListener callbacks with debug log lines and keeps no state. It
 * is open, so subclasses can override only the events they handle and inherit the logging for the
 * rest. The logs include some arguments, such as play info, URIs, positions, volume and states.
 * Most leave out the requestId.
 */
package com.oplus.gallery.framework.abilities.cast.protocol.oaf

import com.oplus.cast.service.sdk.api.RemotePlayListener
import com.oplus.cast.service.sdk.config.PlayInfo
import com.oplus.cast.service.sdk.config.PlayState
import com.oplus.cast.service.sdk.config.RemoteDeviceInfo
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * Silences the TooManyFunctions check, which the number of overrides here would otherwise trip.
 */
@Suppress("TooManyFunctions")
open class HeyOafCastRemotePlayListener : RemotePlayListener {
    companion object {
        /**
         * Log lines from this class appear under this tag, not under the class name.
         */
        private const val TAG = "HeyCastRemotePlayListener"
    }

    /**
     * Prints info through its string form, so the log shows whatever PlayInfo's toString returns,
     * or null.
     */
    override fun onCurrentPlayInfo(info: PlayInfo?) {
        GLog.d(TAG, "onCurrentPlayInfo info=$info")
    }

    override fun onCurrentPlayer(playerName: String?, requestId: Long) {
        GLog.d(TAG, "onCurrentPlayer playerName=$playerName")
    }

    override fun onCustomResult(customExtra: String?, requestId: Long) {
        GLog.d(TAG, "onCustomResult customExtra=$customExtra")
    }

    override fun onError(errorInfo: String?, requestId: Long) {
        GLog.d(TAG, "onError errorInfo=$errorInfo")
    }

    /**
     * Only the event name is logged; the device info is not printed.
     */
    override fun onGetDeviceInfo(info: RemoteDeviceInfo?, requestId: Long) {
        GLog.d(TAG, "onGetDeviceInfo")
    }

    override fun onGetTriggerType(type: Int, requestId: Long) {
        GLog.d(TAG, "onGetTriggerType type=$type")
    }

    /**
     * The full play URI goes into the debug log.
     */
    override fun onGetUri(playUri: String?, requestId: Long) {
        GLog.d(TAG, "onGetUri playUri=$playUri")
    }

    override fun onMediaNext(requestId: Long) {
        GLog.d(TAG, "onMediaNext")
    }

    override fun onMediaPrevious(requestId: Long) {
        GLog.d(TAG, "onMediaPrevious")
    }

    override fun onMediaRotate(requestId: Long) {
        GLog.d(TAG, "onMediaRotate")
    }

    override fun onMediaScale(requestId: Long) {
        GLog.d(TAG, "onMediaScale")
    }

    override fun onMediaSyncCache(requestId: Long) {
        GLog.d(TAG, "onMediaSyncCache")
    }

    override fun onMediaTransform(requestId: Long) {
    }

    override fun onMediaTranslate(requestId: Long) {
        GLog.d(TAG, "onMediaTranslate")
    }

    override fun onPause(requestId: Long) {
        GLog.d(TAG, "onPause")
    }

    override fun onPlay(requestId: Long) {
        GLog.d(TAG, "onPlay")
    }

    /**
     * One of two callbacks here whose log includes requestId; the other is onRemoteConnectStatus.
     */
    override fun onPositionUpdate(duration: Long, position: Long, requestId: Long) {
        GLog.d(TAG, "onPositionUpdate duration=$duration position=$position requestId=$requestId")
    }

    override fun onQueryResult(info: PlayInfo?, requestId: Long) {
        GLog.d(TAG, "onQueryResult")
    }

    override fun onRemoteAppMessage(msg: String?) {
        GLog.d(TAG, "onRemoteAppMessage msg=$msg")
    }

    override fun onRemoteConnectStatus(state: Int, requestId: Long) {
        GLog.d(TAG, "onRemoteConnectStatus state=$state requestId=$requestId")
    }

    override fun onRemoteCustomMsg(msg: String?, requestId: Long) {
        GLog.d(TAG, "onRemoteCustomMsg msg=$msg")
    }

    override fun onRemoteMediaNextCtrl(requestId: Long) {
        GLog.d(TAG, "onRemoteMediaNextCtrl")
    }

    override fun onRemoteMediaPreviousCtrl(requestId: Long) {
        GLog.d(TAG, "onRemoteMediaPreviousCtrl")
    }

    /**
     * The seek position is logged exactly as the Int that is passed in.
     */
    override fun onRemoteMediaSeekCtrl(position: Int, requestId: Long) {
        GLog.d(TAG, "onRemoteMediaSeekCtrl position=$position")
    }

    override fun onRemotePlayState(state: PlayState?, requestId: Long) {
        GLog.d(TAG, "onRemotePlayState state=$state")
    }

    override fun onRemotePreparedResult(preparedRes: Int) {
        GLog.d(TAG, "onRemotePreparedResult preparedRes=$preparedRes")
    }

    override fun onSeek(requestId: Long) {
        GLog.d(TAG, "onSeek")
    }

    override fun onSetUri(requestId: Long) {
        GLog.d(TAG, "onSetUri")
    }

    override fun onStop(requestId: Long) {
        GLog.d(TAG, "onStop")
    }

    /**
     * Volume and mute changes are only logged; nothing here changes local playback.
     */
    override fun onVolumeChanged(volume: Int, requestId: Long) {
        GLog.d(TAG, "onVolumeChanged volume=$volume")
    }

    override fun onVolumeMuted(muted: Boolean, requestId: Long) {
        GLog.d(TAG, "onVolumeMuted muted=$muted")
    }
}
