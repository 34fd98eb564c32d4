package com.oplus.gallery.framework.abilities.cast;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * {@link ICastDeviceSearchListener} defines listener to receieve on device searched event.
 */
public interface ICastDeviceSearchListener {
    /**
     * Callback when the casting devices was successfully searched.
     *
     * @param deviceList the list of the devices that has been sought out.
     */
    void onDeviceSearched(@NotNull List<ICastDevice> deviceList);
}
