/*
 * Builds a log line of the city info and area code on demand; areaCode is read from the shared
 * reference at invocation, so later writes appear.
 */
package com.oplus.aiunit.vision

import kotlin.jvm.internal.Ref

private class RestrictAreaCodeLog(private val countryCode: String?,
                                  private val localityName: String?,
                                  private val areaCode: Ref.ObjectRef<String?>)
        : Function0<String?> {
    override operator fun invoke(): String? {
        return "[updateRestrictAreaCode] city info: [$countryCode, $localityName], areaCode: ${areaCode.element}"
    }
}
