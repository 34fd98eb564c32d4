/*
 * Packs a view's display state into one Int of bit flags and offers readers and writers for each
 * flag, both as top-level functions and as Int extensions. Visible, enable, clickable, style-only
 * enable and background enable are stored as disable bits, so a set bit means off, while the
 * pressed bit is set when pressed. Every writer returns a new Int rather than changing its
 * argument, and readers count either the normal bit or its forced copy.
 */
package com.oplus.gallery.photoeditor.util

fun isBackgroundEnable(state: Int): Boolean = !hasAnyFlag(state, 64)

fun isClickable(state: Int): Boolean = !hasAnyFlag(state, 16)

fun isEnable(state: Int): Boolean = !hasAnyFlag(state, 8)

fun isPressed(state: Int): Boolean = hasAnyFlag(state, 4)

fun isStyleOnlyEnable(state: Int): Boolean = !hasAnyFlag(state, 32)

fun isVisible(state: Int): Boolean = !hasAnyFlag(state, 2)

// Each flag has a forced variant stored 16 bits higher; either one counts as set.
fun hasAnyFlag(state: Int, mask: Int): Boolean = (state and mask) != 0 || (state and (mask shl 16)) != 0

/**
 * Only the chosen variant is cleared or set: with forceFlag false, enabling clears 64 but leaves a
 * forced 4194304 (64 shl 16), so setBackgroundEnable(4194304, true) still reads as disabled.
 */
fun setBackgroundEnable(state: Int, enable: Boolean, forceFlag: Boolean = false): Int =
    if (enable) state and (if (!forceFlag) 64 else 4194304).inv() else {
        state.or(if (!forceFlag) 64 else 4194304)
    }

fun setClickable(state: Int, enable: Boolean, forceFlag: Boolean = false): Int =
    if (enable) state and (if (!forceFlag) 16 else 1048576).inv() else {
        state.or(if (!forceFlag) 16 else 1048576)
    }

fun setEnable(state: Int, enable: Boolean, forceFlag: Boolean = false): Int =
    if (enable) state and (if (!forceFlag) 8 else 524288).inv() else state.or(
        if (!forceFlag) 8 else 524288)

/**
 * Pressed is the reverse of the other setters: enable sets the bit, 4 or its forced copy 262144,
 * and disable clears it.
 */
fun setPressed(state: Int, enable: Boolean, forceFlag: Boolean = false): Int =
    if (enable) state.or(if (!forceFlag) 4 else 262144) else state and (if (!forceFlag) 4 else 262144).inv()

fun setStyleOnlyEnable(state: Int, enable: Boolean, forceFlag: Boolean = false): Int =
    if (enable) state and (if (!forceFlag) 32 else 2097152).inv() else {
        state.or(if (!forceFlag) 32 else 2097152)
    }

fun setVisible(state: Int, enable: Boolean, forceFlag: Boolean = false): Int =
    if (enable) state and (if (!forceFlag) 2 else 131072).inv() else {
        state.or(if (!forceFlag) 2 else 131072)
    }

// Extension forms, as most callers write them: flags.isVisible, flags.setVisible(true, true).
@get:JvmName("isClickableExt")
val Int.isClickable: Boolean get() = isClickable(this)

/**
 * The JvmName annotations give the extensions distinct JVM names, since an Int extension compiles
 * to the same signature as the top-level function that takes the state as its first parameter.
 */
@get:JvmName("isEnableExt")
val Int.isEnable: Boolean get() = isEnable(this)

@get:JvmName("isVisibleExt")
val Int.isVisible: Boolean get() = isVisible(this)

@JvmName("setClickableExt")
fun Int.setClickable(enable: Boolean, forceFlag: Boolean = false): Int = setClickable(this, enable, forceFlag)

@JvmName("setEnableExt")
fun Int.setEnable(enable: Boolean, forceFlag: Boolean = false): Int = setEnable(this, enable, forceFlag)

@JvmName("setStyleOnlyEnableExt")
fun Int.setStyleOnlyEnable(enable: Boolean, forceFlag: Boolean = false): Int = setStyleOnlyEnable(this, enable, forceFlag)

@JvmName("setVisibleExt")
fun Int.setVisible(enable: Boolean, forceFlag: Boolean = false): Int = setVisible(this, enable, forceFlag)

@JvmName("setBackgroundEnableExt")
fun Int.setBackgroundEnable(enable: Boolean, forceFlag: Boolean = false): Int = setBackgroundEnable(this, enable, forceFlag)

@JvmName("isBackgroundEnableExt")
fun Int.isBackgroundEnable(): Boolean = isBackgroundEnable(this)
