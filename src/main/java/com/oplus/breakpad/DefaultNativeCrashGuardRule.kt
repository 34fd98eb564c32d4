/*
 * Guard rule that reports a scene as abnormal when any recorded crash carries the same message
 * this rule was built with.
 */
package com.oplus.breakpad

import com.oplus.gallery.foundation.util.debug.GLog

class DefaultNativeCrashGuardRule(private val carriedMsg: String?) : IGuardRule {
    override fun checkIfNormal(historyCrashInfoList: List<SceneCrashInfo>?): Boolean {
        // A null or empty history, or a null or empty message, counts as normal, so nothing is
        // blocked.
        if (!historyCrashInfoList.isNullOrEmpty() && !carriedMsg.isNullOrEmpty()) {
            historyCrashInfoList.forEach {
                if (it.carriedMsg == carriedMsg) {
                    GLog.e(TAG, "checkIfNormal: scene = ${it.scene} , carriedMsg = $carriedMsg")
                    return false
                }
            }
        }
        return true
    }

    override fun cacheDuration(): Long {
        // 60 days in milliseconds: 86,400,000 per day times 60 gives 5,184,000,000, which needs
        // Long arithmetic.
        return 60L * 24 * 60 * 60 * 1000
    }

    companion object {
        private const val TAG = "DefaultNativeCrashGuardRule"
    }
}
