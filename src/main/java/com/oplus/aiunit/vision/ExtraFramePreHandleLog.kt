/*
 * Formats a message for an extra frame whose face detection is done.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.groupphoto.PreHandleFaceInfo

internal class ExtraFramePreHandleLog(
    private val frameFaceFeatureList: PreHandleFaceInfo,
    private val index: Int
) : () -> String {
    /**
     * The result list size is read when invoked, giving for example "resultListSize=2,
     * frameIndex=1. ".
     */
    override fun invoke() = StringBuilder("[extraFramePreHandle] extraFrame face detect done, ")
        .append("resultListSize=").append(frameFaceFeatureList.resultList.size).append(", ")
        .append("frameIndex=").append(index).append(". ").toString()
}
