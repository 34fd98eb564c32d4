/*
 * Supplies the log text for restoring the geo service and scheduling its job.
 */
package com.oplus.aiunit.vision

object RestoreGeoServiceLogMessage : () -> String {

    override fun invoke(): String = "restoreGeoServiceEnabled: scheduleJob"

}
