/*
 * Builds, when invoked, a log line for a failed instance creation: the supplier's tag and the
 * error's string form go into "createInstanceFromType <tag> failed, but may not a bug, error:
 * <error>".
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.cloudsync.CloudSyncSupplier
import kotlin.jvm.internal.Lambda

/**
 * Builds the log message for a failed instance creation in [CloudSyncSupplier].
 */
class CloudSyncInstanceErrorLog(
    val supplier: CloudSyncSupplier,
    val error: Throwable
) : Lambda<String?>(0), () -> String? {
    override fun invoke(): String? {
        return StringBuilder("createInstanceFromType ")
            .append(supplier.tag)
            .append(" failed, ")
            .append("but may not a bug, ")
            .append("error: ")
            .append(error)
            .toString()
    }
}
