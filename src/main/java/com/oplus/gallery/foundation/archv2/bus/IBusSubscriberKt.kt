package com.oplus.gallery.foundation.archv2.bus

/**
 * Observer that ignores every value it receives.
 */
val emptyObserver: (Any?) -> Unit = {}
