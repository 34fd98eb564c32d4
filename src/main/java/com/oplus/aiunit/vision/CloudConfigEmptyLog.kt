/*
 * Supplies a fixed log message for an empty cloud config list in getCloudConfigs.
 */
package com.oplus.aiunit.vision

object CloudConfigEmptyLog : () -> String? {
    override fun invoke(): String? {
        return "[getCloudConfigs] string_devices_support_hassel_edit form cloud is empty"
    }
}
