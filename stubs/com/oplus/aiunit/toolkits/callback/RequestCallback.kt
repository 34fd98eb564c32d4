// Stand-in for the AI service settings kit's request callback.
package com.oplus.aiunit.toolkits.callback

fun interface RequestCallback {
    fun onResult(errorCode: Int)
}
