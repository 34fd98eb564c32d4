/*
 * Exposes TimeViewDataKt's three helpers as Kotlin extension functions and properties on a
 * nullable TimeViewData, each passing the receiver straight through. The @JvmName getters keep,
 * for example, the isSelected getter from clashing with the isSelected() function on the JVM.
 */
@file:JvmName("TimeViewDataExt")

package com.oplus.gallery.business_lib.timeline.data

/**
 * The Kotlin forms of the helpers in [TimeViewDataKt].
 */
internal fun TimeViewData?.dateTakenInMs(): Long = TimeViewDataKt.dateTakenInMs(this)

internal val TimeViewData?.dateTakenInMs: Long
    @JvmName("dateTakenInMsOf") get() = TimeViewDataKt.dateTakenInMs(this)

internal fun TimeViewData?.isSelected(): Boolean = TimeViewDataKt.isSelected(this)

internal val TimeViewData?.isSelected: Boolean
    @JvmName("isSelectedOf") get() = TimeViewDataKt.isSelected(this)

internal fun TimeViewData?.isSelectionEnable(): Boolean = TimeViewDataKt.isSelectionEnable(this)

internal val TimeViewData?.isSelectionEnable: Boolean
    @JvmName("isSelectionEnableOf") get() = TimeViewDataKt.isSelectionEnable(this)
