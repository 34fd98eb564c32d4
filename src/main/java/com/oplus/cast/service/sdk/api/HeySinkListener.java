package com.oplus.cast.service.sdk.api;

import android.os.Bundle;

/**
 * sink client callback.
 */
public interface HeySinkListener {
    /**
     * destination or source display changed. app use control display size and rotation
     * @param type stream type
     * @param width source width
     * @param height source height
     * @param rotate rotation degree
     */
    void onDisplayChanged(int type, int width, int height, float rotate);
    /**
     * state change callback
     * @param type stream type
     * @param status streaming status
     */
    void onStateChanged(int type, int status);
    /**
     * video size change callback.
     * @param type stream type
     * @param width stream width
     * @param height stream height
     */
    void onPlayerVideoSizeChanged(int type, int width, int height);
    /**
     * error notify callback.
     * @param type stream type
     * @param errorCode error code
     * @param what error string description
     */
    void onErrorNotify(int type, int errorCode, String what);
    /**
     * rotation change callback
     * @param type stream type
     * @param rotation rotation degree
     */
    void onRotationChanged(int type, int rotation);
    /**
     * info notify callback
     * @param type stream type
     * @param bundle info list
     */
    void onInfo(int type, Bundle bundle);
}
