// Stand-in for the travel engine SDK's navigation result listener.
package com.oplus.travelengine.listener

interface NavigationListener {
    fun onResult(tag: Boolean, code: Int, message: String?)
}
