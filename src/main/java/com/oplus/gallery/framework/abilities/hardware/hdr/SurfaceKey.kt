package com.oplus.gallery.framework.abilities.hardware.hdr

import android.view.SurfaceControl

/**
 * Key under which the brighten sessions and state machines of one surface are kept: the identity
 * of its SurfaceControl, [BrightenSession.INVALID_SURFACE_KEY] for none.
 */
fun SurfaceControl?.getSurfaceKey(): Int =
    this?.let { System.identityHashCode(it) } ?: BrightenSession.INVALID_SURFACE_KEY

/**
 * Function form of [getSurfaceKey] for callers that pass the surface as an argument.
 */
@JvmName("surfaceKeyOf")
fun getSurfaceKey(surfaceControl: SurfaceControl?): Int = surfaceControl.getSurfaceKey()
