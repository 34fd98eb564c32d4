/*
 * Function value supplying the message logged when the XmpInfo argument is null.
 */
package com.oplus.gallery.olive_editor.utils

internal object XmpNullMessage : () -> String? {
    override fun invoke(): String? = "XmpInfo instance is null."
}
