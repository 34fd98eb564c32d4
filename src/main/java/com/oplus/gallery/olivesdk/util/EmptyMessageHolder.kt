/*
 * Holds one shared lambda returning an empty string, the default message supplier for the GLog
 * calls.
 */
package com.oplus.gallery.olivesdk.util

internal object EmptyMessageHolder {

    val emptyMessage: () -> String = {""}
}
