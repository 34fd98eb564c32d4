package com.oplus.gallery.foundation.util.ext

import android.content.Context
import androidx.annotation.ArrayRes
import androidx.annotation.StringRes

/*
 * The safe resource reads of [ResourceExtKt] in the form of plain calls with the context first.
 * They stand apart from ContextResourceExt.kt, whose receiver forms have the same JVM signature.
 */

fun getStringSafe(context: Context?, @StringRes resourceId: Int): String = ResourceExtKt.getStringSafe(context, resourceId)

fun getStringArraySafe(context: Context?, @ArrayRes resourceId: Int): Array<String> =
    ResourceExtKt.getStringArraySafe(context, resourceId)
