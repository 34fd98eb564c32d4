/*
 * Builds, only when invoked, the warning text for a failed picture copy, masking both the new file
 * path and the source image path through PathMask.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.bean.BaseImageInfo
import com.oplus.gallery.foundation.util.mask.PathMask
import kotlin.jvm.internal.Ref

class CopyFailureLog(
    private val newFilePath: Ref.ObjectRef<String>,
    private val imageInfo: BaseImageInfo,
) : Function0<String> {
    override fun invoke(): String {
        val mask = PathMask
        val builder = StringBuilder().append("<copySelectFiles> performCopyPic failed, newFilePath=")
        // newFilePath.element is read at call time, so the message shows the latest value held by
        // the shared Ref.
        builder.append(mask.mask(newFilePath.element)).append(" imageInfo.mFilePath=")
        return builder.append(mask.mask(imageInfo.mFilePath)).append(".return!").toString()
    }
}
