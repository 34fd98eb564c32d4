/*
 * Builds, on each call, a log message reporting successful main-frame face detection with the
 * number of results in the wrapped pre-handle info.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.groupphoto.PreHandleFaceInfo

internal class MainFrameFaceDetectLog internal constructor(
    private val frameFaceFeatureList: PreHandleFaceInfo
) : () -> String? {
    override fun invoke(): String? {
        return LogTextBuilderUtils.newLogBuilder("[startMultipleMainPreHandle] mainFrame faceDetect success! resultList.size=")
            .append(frameFaceFeatureList.resultList.size)
            .toString()
    }
}
