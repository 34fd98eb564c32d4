package com.oplus.gallery.foundation.util.ext

import android.content.Context
import android.view.Display
import androidx.annotation.ArrayRes
import androidx.annotation.BoolRes
import androidx.annotation.StringRes

/**
 * Kotlin receivers of the safe resource reads in [ResourceExtKt]: a null context or a failed
 * lookup gives "", an empty array or false.
 */
fun Context?.getStringSafe(@StringRes id: Int): String = ResourceExtKt.getStringSafe(this, id)

fun Context?.getStringArraySafe(@ArrayRes id: Int): Array<String> = ResourceExtKt.getStringArraySafe(this, id)

fun Context?.getBooleanSafe(@BoolRes id: Int): Boolean = ResourceExtKt.getBooleanSafe(this, id)

/**
 * The display this context is associated with, or null when it has none.
 */
val Context.displayOrNull: Display?
    get() = runCatching { display }.getOrNull()
