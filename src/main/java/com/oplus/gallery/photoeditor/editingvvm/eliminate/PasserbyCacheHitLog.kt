/*
 * Lazily formats a passerby cache hit line from the key and the PasserbyDetectInfo that was found,
 * whose toString supplies the detail.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class PasserbyCacheHitLog(
    private val key: String,
    private val info: EliminateVM.PasserbyDetectInfoCache.PasserbyDetectInfo,
) : Lambda<String>(0), Function0<String> {
    override fun invoke(): String = "get: " + "key=" + key + ", found=" + info
}
