// Stand-in for the travel engine SDK's feature-availability callback.
package com.oplus.travelengine.listener

interface FeatureCallback {
    fun featureAvailable(isAvailable: Boolean)
}
