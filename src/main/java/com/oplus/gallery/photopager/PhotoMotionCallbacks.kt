@file:JvmName("PhotoMotionCallbacks")

package com.oplus.gallery.photopager

/**
 * Kotlin callers' form of [PhotoMotionCallbackKt.emptyMotionCallback]: the shared callback that
 * does nothing.
 */
internal fun emptyMotionCallback(): PhotoMotionCallback = NoOpPhotoMotionCallback
