@file:JvmName("SectionDifferExt")

package com.oplus.gallery.business_lib.viewmodel.base

/**
 * The Kotlin form of [SectionDifferKt.isNullOrEmpty].
 */
fun <T> SectionDiffer<T>?.isNullOrEmpty(): Boolean = SectionDifferKt.isNullOrEmpty(this)
