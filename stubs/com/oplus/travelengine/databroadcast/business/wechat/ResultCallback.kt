// Stand-in for the travel engine SDK's API/bind result callback.
package com.oplus.travelengine.databroadcast.business.wechat

import android.os.Bundle

interface ResultCallback {
    fun onResult(code: Int, result: String, bundle: Bundle?)
}
