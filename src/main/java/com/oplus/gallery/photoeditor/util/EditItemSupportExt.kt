@file:JvmName("EditItemSupportExt")

package com.oplus.gallery.photoeditor.util

/**
 * Kotlin callers' forms of [EditItemSupportExtKt.isSupport]: whether any bit of flag is set in
 * the support flags.
 */
fun Int.isSupport(flag: Int): Boolean = EditItemSupportExtKt.isSupport(this, flag)

@JvmName("isSupportOf")
fun isSupport(supportFlags: Int, flag: Int): Boolean = EditItemSupportExtKt.isSupport(supportFlags, flag)
