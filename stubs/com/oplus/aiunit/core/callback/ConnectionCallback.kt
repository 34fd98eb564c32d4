// Stand-in for the on-device AI service SDK's connection callback.
package com.oplus.aiunit.core.callback

interface ConnectionCallback {
    fun onServiceConnect()
    fun onServiceConnecting() {}
    fun onServiceConnectFailed(errorCode: Int)
    fun onServiceDisconnect() {}
}
