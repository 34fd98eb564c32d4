/*
 * Lazily formats a log line with the trash-status bundle's string form; a null bundle prints as
 * "null".
 */
package com.oplus.aiunit.vision

import android.os.Bundle

internal class TrashedBundleLog(
    val bundle: Bundle? // 回收站Bundle对象
) : Function0<String?> {
    override fun invoke(): String? {
        return StringBuilder()
            .append("getIsTrashedBundleByMediaIdList bundle = ")
            .append(bundle)
            .toString()
    }
}
