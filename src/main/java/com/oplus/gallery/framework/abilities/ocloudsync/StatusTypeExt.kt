@file:JvmName("StatusTypeExt")

package com.oplus.gallery.framework.abilities.ocloudsync

/**
 * The Kotlin forms of [StatusTypeKt.transToSwitchValue]: a plain call and a call on the flag.
 */
@JvmName("transToSwitchValueOf")
fun transToSwitchValue(open: Boolean): Int = StatusTypeKt.transToSwitchValue(open)

fun Boolean.transToSwitchValue(): Int = StatusTypeKt.transToSwitchValue(this)
