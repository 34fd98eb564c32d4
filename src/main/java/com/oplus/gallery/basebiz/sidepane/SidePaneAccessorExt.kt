/*
 * Gives Kotlin callers property, receiver-call and plain-call forms of the side pane helpers.
 * Every form passes its accessor, possibly null, straight to ISidePaneAccessorKt. The file
 * compiles to the Java class SidePaneAccessorExt.
 */
@file:JvmName("SidePaneAccessorExt")

package com.oplus.gallery.basebiz.sidepane

import android.content.Context

/**
 * The Kotlin forms (properties, calls on a receiver and plain calls) of the side pane helpers in
 * [ISidePaneAccessorKt].
 */
val ISidePaneAccessor?.isSupportSidePane: Boolean
    get() = ISidePaneAccessorKt.isSupportSidePane(this)

/**
 * A property named isSupportSidePane gets the JVM getter isSupportSidePane(ISidePaneAccessor). The
 * same-named function would have that exact signature, so it is renamed to keep both.
 */
@JvmName("isSupportSidePaneCall")
fun ISidePaneAccessor?.isSupportSidePane(): Boolean = ISidePaneAccessorKt.isSupportSidePane(this)

val ISidePaneAccessor?.isSliding: Boolean
    get() = ISidePaneAccessorKt.isSliding(this)

@JvmName("isSlidingCall")
fun ISidePaneAccessor?.isSliding(): Boolean = ISidePaneAccessorKt.isSliding(this)

val ISidePaneAccessor?.isClose: Boolean
    get() = ISidePaneAccessorKt.isClose(this)

@JvmName("isCloseCall")
fun ISidePaneAccessor?.isClose(): Boolean = ISidePaneAccessorKt.isClose(this)

val ISidePaneAccessor?.isFlat: Boolean
    get() = ISidePaneAccessorKt.isFlat(this)

@JvmName("isFlatCall")
fun ISidePaneAccessor?.isFlat(): Boolean = ISidePaneAccessorKt.isFlat(this)

val ISidePaneAccessor?.isOpen: Boolean
    get() = ISidePaneAccessorKt.isOpen(this)

@JvmName("isOpenCall")
fun ISidePaneAccessor?.isOpen(): Boolean = ISidePaneAccessorKt.isOpen(this)

val ISidePaneAccessor?.isVisible: Boolean
    get() = ISidePaneAccessorKt.isVisible(this)

@JvmName("isVisibleCall")
fun ISidePaneAccessor?.isVisible(): Boolean = ISidePaneAccessorKt.isVisible(this)

val ISidePaneAccessor?.slideWidth: Int
    get() = ISidePaneAccessorKt.getSlideWidth(this)

/**
 * This is a plain function, not an extension. It is renamed because
 * getSlideWidth(ISidePaneAccessor) is already the JVM getter of slideWidth above.
 */
@JvmName("getSlideWidthCall")
fun getSlideWidth(accessor: ISidePaneAccessor?): Int = ISidePaneAccessorKt.getSlideWidth(accessor)

fun ISidePaneAccessor?.adjustControlIconColor(context: Context?, needCheckSidePaneIsOpen: Boolean) {
    ISidePaneAccessorKt.adjustControlIconColor(this, context, needCheckSidePaneIsOpen)
}

/**
 * Both the extension and this plain form compile to static methods taking (ISidePaneAccessor,
 * Context, boolean), so one of them needs another JVM name.
 */
@JvmName("adjustControlIconColorCall")
fun adjustControlIconColor(accessor: ISidePaneAccessor?, context: Context?, needCheckSidePaneIsOpen: Boolean) {
    ISidePaneAccessorKt.adjustControlIconColor(accessor, context, needCheckSidePaneIsOpen)
}
