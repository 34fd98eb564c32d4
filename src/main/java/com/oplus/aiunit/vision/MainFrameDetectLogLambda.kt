/*
 * Builds, only when invoked, the log line for the start of main-frame face detection, giving the
 * rotation and the image tag, which is labelled frameIndex.
 */
package com.oplus.aiunit.vision

import kotlin.jvm.internal.Lambda

public class MainFrameDetectLogLambda(
    @JvmField val rotation: Int,
    @JvmField val imageTag: Int,
    ) : Lambda<String?>(0), Function0<String?> {
    public override fun invoke(): String? {
        val logBuilder: StringBuilder = LogMessageBuilder.newLogBuilder("[startMultipleMainPreHandle] start mainFrame face detect. rotation=")
        logBuilder.append(rotation)
        logBuilder.append(". frameIndex=")
        logBuilder.append(imageTag)
        return logBuilder.toString()
    }
}
