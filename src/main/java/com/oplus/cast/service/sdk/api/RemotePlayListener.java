/*
 * Callbacks for remote playback commands, state, media control, volume, errors and query results.
 */
package com.oplus.cast.service.sdk.api;

import com.oplus.cast.service.sdk.config.PlayInfo;
import com.oplus.cast.service.sdk.config.PlayState;
import com.oplus.cast.service.sdk.config.RemoteDeviceInfo;

/**
 * remote play listener
 *
 *
 */
public interface RemotePlayListener {
    /**
     * All but four callbacks end with a long id; onSeek, onRemoteAppMessage, onCurrentPlayInfo and
     * onRemotePreparedResult carry none.
     */
    void onPlay(long id);

    void onPause(long id);

    /**
     * Receives a position, not an id.
     */
    void onSeek(long position);

    void onMediaRotate(long id);

    void onMediaTransform(long id);

    void onMediaScale(long id);

    void onMediaTranslate(long id);

    void onMediaNext(long id);

    void onMediaPrevious(long id);

    void onSetUri(long id);

    void onStop(long id);

    void onMediaSyncCache(long id);

    void onRemotePlayState(PlayState playState, long id);

    void onRemoteAppMessage(String msg);

    void onRemoteMediaSeekCtrl(int ctrlAction, long id);

    void onRemoteMediaNextCtrl(long id);

    void onRemoteMediaPreviousCtrl(long id);

    void onRemoteCustomMsg(String msg, long id);

    void onRemoteConnectStatus(int status, long id);

    void onPositionUpdate(long position, long duration, long id);

    void onVolumeChanged(int volume, long id);

    void onVolumeMuted(boolean mute, long id);

    void onError(String errMsg, long id);

    void onGetUri(String uri, long id);

    void onGetDeviceInfo(RemoteDeviceInfo deviceInfo, long id);

    void onCurrentPlayer(String appName, long id);

    /**
     * Unlike onQueryResult, this passes only the PlayInfo, with no id.
     */
    void onCurrentPlayInfo(PlayInfo info);

    void onQueryResult(PlayInfo info, long id);

    void onRemotePreparedResult(int status);

    void onCustomResult(String customInfo, long id);

    void onGetTriggerType(int type, long id);
}
