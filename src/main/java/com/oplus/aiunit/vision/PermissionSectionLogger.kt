/*
 * Message supplier returning only the fixed tag for creating permission sections for multiple
 * displays.
 */
package com.oplus.aiunit.vision

object PermissionSectionLogger : () -> String? {
    override fun invoke(): String? {
        return "[createPermissionSectionsForMultiDisplay]"
    }
}
