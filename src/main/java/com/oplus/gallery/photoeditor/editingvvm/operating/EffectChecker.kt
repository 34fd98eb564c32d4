/*
 * Checks operating records against the video effects the session currently supports, keeping all
 * of them or none. It asks sessionProxy for the supported effect names and requires every record's
 * effectName to be among them. On a mismatch it logs both name lists and returns FAIL with an
 * empty list.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.SessionProxy

/**
 * 查看records中的effect是否存在于支持的effect列表中，如果不存在则为存在效果问题
 *
 * @param sessionProxy 效果session代理
 */
internal class EffectChecker(private val sessionProxy: SessionProxy) : OperatingRecordChecker() {

    companion object {
        const val TAG = "EffectChecker"
    }

    override fun check(records: List<OperatingRecord>): CheckResult {
        val resultCode: ResultCode
        val currentRecords: List<OperatingRecord>
        val currentEffectList = sessionProxy.getSupportedVideoEffects(false)?.map { it.effect.name }
        val recordEffectList = records.map { it.effectName }
        // A null supported list fails the check, while an empty record list passes whenever the
        // supported list is non-null.
        if (currentEffectList?.containsAll(recordEffectList) == true) {
            resultCode = ResultCode.SUCCESS
            currentRecords = records
        } else {
            resultCode = ResultCode.FAIL
            currentRecords = emptyList()
            GLog.e(TAG, 3) {
                "[check] EffectChecker: currentEffectList:$currentEffectList,\n recordEffectList:$recordEffectList"
            }
        }
        return CheckResult(resultCode, currentRecords)
    }
}
