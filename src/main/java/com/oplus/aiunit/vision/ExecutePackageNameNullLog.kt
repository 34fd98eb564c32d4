/*
 * Returns a fixed message for an execute that fails without a package name.
 */
package com.oplus.aiunit.vision

import kotlin.jvm.internal.Lambda

object ExecutePackageNameNullLog : Lambda<String?>(0), () -> String? {
    override fun invoke(): String? {
        return "[execute] fail, cause packageName is null"
    }
}
