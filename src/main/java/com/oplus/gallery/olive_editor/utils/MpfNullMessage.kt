/*
 * Function value supplying the message logged when the MpfInfo argument is null.
 */
package com.oplus.gallery.olive_editor.utils

internal object MpfNullMessage : () -> String? {
    override fun invoke(): String? = "MpfInfo instance is null."
}
