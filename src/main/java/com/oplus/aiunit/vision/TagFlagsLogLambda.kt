/*
 * Builds a log line describing the tag flag; the IntRef is read at each call, so later changes
 * show.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.utils.Constants
import kotlin.jvm.internal.Ref

class TagFlagsLogLambda(
    private val tagFlags: Ref.IntRef
) : () -> String? {
    override fun invoke(): String? =
        "[processTagFlags] tagFlag = ${Constants.CameraMode.getTagFlagDesc(tagFlags.element)}"
}
