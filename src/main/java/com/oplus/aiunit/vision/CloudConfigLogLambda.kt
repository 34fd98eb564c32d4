/*
 * Builds, on demand, a log message that embeds the cloud config string given at construction.
 */
package com.oplus.aiunit.vision

class CloudConfigLogLambda(private val cloudConfigStr: String) : () -> String? {
    override fun invoke(): String? = "[getCloudConfigs] string_devices_support_hassel_edit form cloud is $cloudConfigStr"
}
