// Stand-in for the AI service settings kit's callback.
package com.oplus.aiunit.toolkits.callback

interface SettingsCallback {
    fun onError(code: Int)
    fun onSwitch(status: Int)
    fun onUI(status: Int)
}
