// Stand-in for the travel engine SDK's roaming result listener.
package com.oplus.travelengine.listener

interface RoamStatusListener {
    fun onResult(code: Int, message: String?)
}
