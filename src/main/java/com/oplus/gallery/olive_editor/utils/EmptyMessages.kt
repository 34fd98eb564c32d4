/*
 * Supplies one shared lambda that returns an empty string, used as a default message.
 */
package com.oplus.gallery.olive_editor.utils

object EmptyMessages {
    @JvmField
    val EMPTY_MESSAGE: () -> String = {
        ""
    }

    @JvmStatic
    val value: () -> String get() = EMPTY_MESSAGE
}
