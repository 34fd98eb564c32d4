/*
 * Builds, on invoke, a log line with the service and skill versions from the detector init result;
 * a null result appends the text null for both.
 */
package com.oplus.aiunit.vision

import com.oplus.stdmpp.pixelatesdk.PicPrivacyParser
import kotlin.jvm.internal.Lambda

class SensitiveDetectorInitLogMessage(@JvmField val initResult: PicPrivacyParser.InitResult?) : Lambda<String?>(0), Function0<String?> {
    override fun invoke(): String? {
        return LogTextBuilderUtils.newLogBuilder("[onSensitiveDetectorInitialized] service=")
            .append(initResult?.serviceVersion)
            .append(", skill=")
            .append(initResult?.skillVersion)
            .toString()
    }
}
