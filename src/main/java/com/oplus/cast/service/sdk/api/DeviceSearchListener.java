package com.oplus.cast.service.sdk.api;

import com.oplus.cast.service.sdk.config.CastDevice;

import java.util.List;

/**
 * device search listener
 *
 *
 */
public interface DeviceSearchListener {
    /**
     * callback to listen device searched.
     * @param searchCode found result code
     * @param list       current search device list
     */
    void onDeviceSearched(int searchCode, List<CastDevice> list);
}
