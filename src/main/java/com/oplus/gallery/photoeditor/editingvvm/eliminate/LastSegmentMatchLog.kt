/*
 * Lazily builds a log line that names the key and says it matched lastSegmentData; nothing is
 * built until invoked.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class LastSegmentMatchLog(
    private val key: String,
) : Lambda<String>(0), Function0<String> {
    override fun invoke(): String = "get: " + "key=" + key + ", match lastSegmentData"
}
