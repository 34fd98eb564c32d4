/*
 * Lazy log message for the content display rect after edit-image parameters are prepared.
 */
package com.oplus.aiunit.vision

import android.graphics.Rect
import kotlin.jvm.internal.Ref

class PrepareEditImageRectLog(private val contentDisplayRect: Ref.ObjectRef<Rect>) : Function0<String> {
    override fun invoke(): String {
        // The Ref element is read when the message is built, so it shows the rect at that moment.
        return "<doPrepareEditImageParam> after contentDisplayRect=${contentDisplayRect.element.toShortString()}"
    }
}
