/*
 * Lazily builds a log message with the group photo state and whether each sub-bitmap reference
 * holds null; the references are read when the lambda runs, not when it is constructed.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.framework.abilities.groupphoto.GroupPhotoOptState
import kotlin.jvm.internal.Ref

private class DecideImageDataLog(
    private val state: GroupPhotoOptState,
    private val legacySubBitmap: Ref.ObjectRef<Bitmap>,
    private val compatSubBitmap: Ref.ObjectRef<Bitmap>,
) : () -> String {
    override fun invoke(): String {
        return (("<decideMainAndSubImageData> done. state=") + (state) + (". legacyNull?=") + (legacySubBitmap.element == null) + (", compatNull?=") + (compatSubBitmap.element == null) + ('.'))
    }
}
