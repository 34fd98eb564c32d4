@file:JvmName("BaseActivityExt")

package com.oplus.gallery.basebiz.uikit.activity

import android.app.Activity

/**
 * The Kotlin forms of [BaseActivityKt.findFullScreenContainerId]: a plain call and a call on the
 * activity.
 */
@JvmName("findFullScreenContainerIdOf")
fun findFullScreenContainerId(activity: Activity?): Int = BaseActivityKt.findFullScreenContainerId(activity)

fun Activity?.findFullScreenContainerId(): Int = BaseActivityKt.findFullScreenContainerId(this)
