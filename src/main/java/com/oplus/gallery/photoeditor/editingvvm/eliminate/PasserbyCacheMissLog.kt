/*
 * Lazily formats the passerby cache miss line for a key; for example, key "a" gives "get: key=a,
 * not found".
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class PasserbyCacheMissLog(
    private val key: String,
) : Lambda<String>(0), Function0<String> {
    override fun invoke(): String = "get: " + "key=" + key + ", not found"
}
