// Stand-in for the cloud config SDK's statistics hook (the host's statistics SDK); may be absent.
package com.heytap.nearx.cloudconfig.api

import android.content.Context

interface StatisticHandler {
    fun recordCustomEvent(context: Context, appId: Int, categoryId: String, eventId: String, map: Map<String, String>)
}

/** The cloud config SDK's hook for exceptions thrown while configs are fetched or parsed. */
interface ExceptionProcessor {
    fun onUnexpectedException(msg: String, throwable: Throwable)
}
