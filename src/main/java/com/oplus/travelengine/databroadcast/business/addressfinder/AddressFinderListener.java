/*
 * A callback contract: one method delivers a found address with its key, value and AddressInfo,
 * and the other signals that a key's address was lost.
 */
package com.oplus.travelengine.databroadcast.business.addressfinder;

import android.content.Context;

import com.oplus.travelengine.common.entity.AddressInfo;

import org.jetbrains.annotations.NotNull;

public interface AddressFinderListener {
    void onAddressFound(@NotNull Context context, @NotNull String key, @NotNull String value, @NotNull AddressInfo addressInfo);

    void onAddressLost(@NotNull Context context, @NotNull String key);
}
