// Stand-in for the travel engine SDK's preferred map app listener.
package com.oplus.travelengine.listener

interface OnPreferredMapListener {
    fun preferredMapApp(packageName: String?)
}
