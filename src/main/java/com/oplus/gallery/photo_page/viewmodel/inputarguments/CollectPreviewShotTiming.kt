/*
 * Reports the saving and getting durations, plus the resulting drawable, for preview shot
 * collection; it reads them from shared mutable Ref holders.
 */
package com.oplus.gallery.photo_page.viewmodel.inputarguments

import com.oplus.gallery.standard_lib.graphics.drawable.ThumbnailDrawable
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Ref

class CollectPreviewShotTiming(
    private val savingTimeInMillis: Ref.LongRef,
    private val gettingTimeInMillis: Ref.LongRef,
    private val drawableFromResourcing: Ref.ObjectRef<ThumbnailDrawable?>
) : Function0<String?> {
    /**
     * Each element is read at call time, so the caller's latest writes appear in the text.
     */
    override fun invoke(): String? = "[collectForPreviewShot] saving time cost ${savingTimeInMillis.element} ms, " +
            "getting time cost ${gettingTimeInMillis.element} ms, drawable is ${drawableFromResourcing.element}"
}
