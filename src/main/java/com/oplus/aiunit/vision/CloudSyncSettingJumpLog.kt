/*
 * Supplies a constant log line noting that the top activity is SettingActivity.
 */
package com.oplus.aiunit.vision

object CloudSyncSettingJumpLog: () -> String? {
    override fun invoke() = "[jumpCloudSyncSettingPageAndDialog] top activity is SettingActivity, " +
            "use activity.startActivity."
}
