/*
 * Extension helpers that run a block with the new value only when a ChangedProperty's previous and
 * current differ.
 */
@file:JvmName("AppUiResponderKt")

package com.oplus.gallery.foundation.uikit.responsiveui

fun AppUiResponder.AppUiConfig.onWidthChanged(block: (width: Int) -> Unit) {
    windowWidth.onChanged(block)
}

fun AppUiResponder.AppUiConfig.onHeightChanged(block: (height: Int) -> Unit) {
    windowHeight.onChanged(block)
}

fun AppUiResponder.AppUiConfig.onFloatingWindowChanged(block: (isFloatingWindow: Boolean) -> Unit) {
    isInFloatingWindow.onChanged(block)
}

/**
 * Example: previous 1080 and current 2400 runs block(2400); equal values run nothing.
 */
fun <R> AppUiResponder.ChangedProperty<R>.onChanged(block: (current: R) -> Unit) {
    takeIf { it.isChanged() }?.let {
        block(current)
    }
}
