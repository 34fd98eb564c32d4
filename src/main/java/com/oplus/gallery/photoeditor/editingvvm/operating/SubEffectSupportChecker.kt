/*
 * Checks operating records against the session's video-effect support info. When no support info
 * exists, every record passes unchanged. Otherwise, one record whose effect has matching info but
 * fails its sub-effect check fails the whole list with an empty record list.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.isNullOrEmpty
import com.oplus.gallery.photoeditor.editingvvm.SessionProxy

class SubEffectSupportChecker(private val sessionProxy: SessionProxy) : OperatingRecordChecker() {
    override fun check(records: List<OperatingRecord>): CheckResult {
        val checkSuccess = CheckResult(ResultCode.SUCCESS, records)
        val supportEffectInfo = sessionProxy.getSupportVideoEffectCheckInfo()
        if (supportEffectInfo.isNullOrEmpty()) {
            GLog.d(TAG, 5) { "[check] return, supportInfo isNullOrEmpty" }
            return checkSuccess
        }

        // 任一记录的子特效不被支持，则检查失败
        for (it in records) {
            // A record whose effectName has no entry in the support info is not checked and counts
            // as passing.
            val effectInfo = supportEffectInfo?.find { info -> info.effectName == it.effectName }
            if (effectInfo != null && !it.checkIfSubEffectSupport(effectInfo)) {
                return CheckResult(ResultCode.FAIL, emptyList())
            }
        }
        return checkSuccess
    }

    companion object {
        const val TAG = "SubEffectSupportChecker"
    }
}
