package com.oplus.cast.service.sdk.api;

import com.oplus.cast.service.sdk.config.CastDevice;
import com.oplus.cast.service.sdk.config.ErrorCode;

/**
 * device connect listener
 *
 *
 */
public interface DeviceConnectListener {
    /**
     * callback to listen device connect event
     * @param device device which has been connected with this phone
     */
    void onConnect(CastDevice device);

    /**
     * callback to listen device disconnect event
     * @param device device which has been disconnected with this phone
     */
    void onDisconnect(CastDevice device);

    /**
     * callback to listen device which encounters some error.
     * @param errorCode  error code while connecting
     */
    void onError(ErrorCode errorCode);

    /**
     * Takes a CastDevice, as onConnect and onDisconnect do.
     */
    void alterDeviceInfo(CastDevice device);

    /**
     * Status arrives as a plain int and has no enum type.
     */
    void onTalkbackStatus(int status);
}
