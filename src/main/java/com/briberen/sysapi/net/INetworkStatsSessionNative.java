/*
 * Queries device-wide network statistics for a template and time range through Epona, and wraps
 * the parcelled result in NetworkStatsNative.
 */
package com.briberen.sysapi.net;

import android.net.NetworkStats;

import com.oplus.aiunit.vision.LogFormatUtils;
import com.oplus.epona.Epona;
import com.oplus.epona.Response;

public class INetworkStatsSessionNative {

    public static NetworkStatsNative getDeviceSummaryForNetwork(
            NetworkTemplateNative template, long start, long end) {
        String interfaceName = "android.net.INetworkStatsSession";
        String methodName = "getDeviceSummaryForNetwork";
        // The wrapper's underlying NetworkTemplate is sent as a parcelable, while start and end
        // are passed unchanged as longs.
        Response response = Epona.newCall(
                LogFormatUtils.buildRequest(interfaceName, methodName)
                        .withParcelable("networkTemplate", template.template)
                        .withLong("start", start)
                        .withLong("end", end)
                        .build()
        ).execute();
        if (!response.isSuccessful()) return null;

        NetworkStats networkStats = response.getBundle().getParcelable("result");
        // Both a failed call and a missing result parcelable return null.
        return networkStats != null ? new NetworkStatsNative(networkStats) : null;
    }
}
