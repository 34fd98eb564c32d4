/*
 * Function object returning the same fixed message text on every call.
 */
package com.oplus.aiunit.vision

object CloudConfigEmptyMessage : () -> String? {
    override fun invoke(): String? = "[getCloudConfigs] string_cpu_part_number_whitelist form cloud is empty"
}
