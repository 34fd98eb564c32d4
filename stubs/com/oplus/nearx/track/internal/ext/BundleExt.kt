// Stand-in for the tracking SDK's safe readers of bundles handed across processes (a broken
// bundle gives null or 0 instead of throwing), and for its decoder of the SDK's hidden constant
// strings: no decoder is written (the strings stay as they are, as the project's rules require).
package com.oplus.nearx.track.internal.ext

import android.os.Bundle
import android.util.Log

private inline fun <T> Bundle.safely(key: String, read: Bundle.(String) -> T): T? = try {
    read(key)
} catch (e: RuntimeException) {
    Log.w("BundleExt", "bundle value $key unreadable: ${e.message}")
    null
}

fun Bundle.getIntSafely(key: String): Int = safely(key) { getInt(it) } ?: 0

fun Bundle.getStringSafely(key: String): String? = safely(key) { getString(it) }

fun Bundle.getStringArrayListSafely(key: String): ArrayList<String>? = safely(key) { getStringArrayList(it) }

fun Bundle.getLongArraySafely(key: String): LongArray? = safely(key) { getLongArray(it) }

/** Returns the text unchanged: the SDK's hidden strings are not decoded here. */
fun String.base64Decode(): String = this
