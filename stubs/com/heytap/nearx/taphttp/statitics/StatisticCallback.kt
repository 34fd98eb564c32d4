// Stand-in for the network SDK's hook to the host's statistics SDK: the host may hand one in to
// receive the SDK's events; without one they are only logged locally.
package com.heytap.nearx.taphttp.statitics

import android.content.Context

interface StatisticCallback {
    fun recordCustomEvent(context: Context, appId: Int, categoryId: String, eventId: String, map: Map<String, String>)
}
