/*
 * Supplies a fixed log line for a missing toast data source.
 */
package com.oplus.aiunit.vision

object ToastMessageMissingLogMessage : Function0<String?> {
    override fun invoke(): String = "[trySelectItem] inputArguments.dataSource is null, can not get toast string"
}
