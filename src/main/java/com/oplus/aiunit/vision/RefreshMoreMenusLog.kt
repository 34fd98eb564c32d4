/*
 * Supplies a constant log line for the more-menus refresh.
 */
package com.oplus.aiunit.vision

object RefreshMoreMenusLog: () -> String? {
    override fun invoke() = "refreshMoreMenusIfNeed refresh"
}
