/*
 * Validates an operating stack being recovered by running it through a chain of checkers in order.
 * Each checker receives the records returned by the previous one, so a checker can pass a changed
 * list to the next, and the chain stops at the first FAIL. The chain starts with only the
 * sub-effect support check, and setCheckerType must run before check to use another chain.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.SessionProxy

/**
 * 检查 恢复 操作时拿到的操作栈。
 * @param records 原始操作栈。
 * @param sessionProxy 会话代理。
 */
class RecoverOperatingRecordChecker(
    private val records: List<OperatingRecord>,
    private val sessionProxy: SessionProxy,
) {
    private val checkers: ArrayList<OperatingRecordChecker> = arrayListOf(SubEffectSupportChecker(sessionProxy))

    /**
     * 返回校验结果。
     * @return 校验结果。
     */
    fun check(): CheckResult {
        // An empty stack skips every checker and succeeds with the same empty list.
        if (records.isEmpty()) {
            GLog.d(TAG, 5, "[check] return records isEmpty ")
            return CheckResult(ResultCode.SUCCESS, records)
        }
        var result = CheckResult(ResultCode.SUCCESS, records)
        for (checker in checkers) {
            result = checker.check(result.records)
            // On FAIL the failing checker's result, records included, is returned as it is.
            if (result.code == ResultCode.FAIL) {
                GLog.d(TAG, 5, "[check] check failed!")
                break
            }
        }
        return result
    }

    /**
     * 设置检查的类型。
     * @param type 检查类型。
     */
    fun setCheckerType(type: CheckType) {
        // Clearing first makes the type replace the chain rather than extend it; ALL_CHECK runs
        // sub-effect, version, then effect checks.
        checkers.clear()
        val addCheckers = when (type) {
            CheckType.SUB_EFFECT_CHECK -> {
                arrayListOf(SubEffectSupportChecker(sessionProxy))
            }

            CheckType.ALL_CHECK -> {
                arrayListOf(
                    SubEffectSupportChecker(sessionProxy),
                    VersionChecker(),
                    EffectChecker(sessionProxy),
                )
            }
        }
        checkers.addAll(addCheckers)
    }

    companion object {
        /**
         * 打印日志时的 TAG。
         */
        const val TAG = "RecoverOperatingRecordChecker"
    }
}
