/*
 * Passes only when every listed package passes AppUtils.isValidAppVersion against its target
 * version code. It stops at the first failure, and an empty list passes.
 */
package com.oplus.travelengine.control.checker

import android.content.Context
import com.oplus.travelengine.common.utils.AppUtils

class AppVersionChecker(vararg info: AppVersionCheckInfo) : Checker {
    private val infos: List<AppVersionCheckInfo> = info.toList()
    override fun check(context: Context): Boolean {
        infos.forEach {
            if (!AppUtils.isValidAppVersion(context, it.targetVersionCode, it.packageName)) {
                return false
            }
        }
        return true
    }

    override fun getCheckerName() = "AppVersionChecker"
}
