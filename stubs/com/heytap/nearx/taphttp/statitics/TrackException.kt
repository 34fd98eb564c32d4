// Stand-in for the network SDK's crash reporting hook: it only notes locally that the SDK's
// exceptions are to be recorded for the app code (no crash upload server).
package com.heytap.nearx.taphttp.statitics

import android.content.Context
import android.util.Log

object TrackException {
    @Volatile
    var appCode: Int = 0
        private set

    @JvmStatic
    fun initExceptionProcess(context: Context?, appCode: Int) {
        this.appCode = appCode
        Log.d("TrackException", "exception recording for app $appCode in ${context?.packageName}")
    }
}
