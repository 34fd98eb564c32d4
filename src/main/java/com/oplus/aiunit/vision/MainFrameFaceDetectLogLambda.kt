/*
 * Lazily builds a log line for successful main-frame face detection, including how many results
 * the pre-handle info holds when invoked.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.groupphoto.PreHandleFaceInfo

final class MainFrameFaceDetectLogLambda(private val frameFaceFeatureList: PreHandleFaceInfo) : Function0<String> {

    override fun invoke(): String {
        return LogMessageBuilder.newLogBuilder("[mainFramePreHandle] mainFrame faceDetect success! resultList.size=")
            .append(this.frameFaceFeatureList.resultList.size)
            .toString()
    }
}
