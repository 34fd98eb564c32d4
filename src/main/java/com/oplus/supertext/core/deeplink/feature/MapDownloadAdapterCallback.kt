package com.oplus.supertext.core.deeplink.feature

/**
 * The map-app list's click callback under the name the address popup builds it by: it is
 * [MapAppItemClickListener] (opens the chosen map app's store page).
 */
internal typealias MapDownloadAdapterCallback = MapAppItemClickListener
