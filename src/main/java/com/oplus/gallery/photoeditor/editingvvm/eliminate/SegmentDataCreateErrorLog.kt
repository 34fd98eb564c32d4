/*
 * Lazily formats a createSegmentData failure line from the throwable's toString, which gives the
 * class name and, if present, the message.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class SegmentDataCreateErrorLog(
    private val throwable: Throwable,
) : Lambda<String>(0), Function0<String> {
    override fun invoke(): String =
        "createSegmentData: " +
            throwable
}
