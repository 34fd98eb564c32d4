/*
 * Runs the checks for entering an editing strategy and switches to it only when all of them pass
 * and the page did not change in the meantime. The current id is read from vmBus first. The five
 * checks then run in a fixed order and stop at the first refusal. Finally, the id is read again
 * and compared before notifying.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.detect.DetectingResult
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.pagecontainer.PageManagementVM

/**
 * [StrategySelectedCoroutine]一个挂起函数,表示编辑功能选择后的处理协程事件,等同于invoke运算符操作符处理.
 * 1. 首先会获取[vm]的vmBus中当前保存的策略id.
 * 2. 接着通过算法检测[strategyID]对应的结果,结果为空时使用默认结果.
 * 3. 之后依次进行HDR丢失提示、通用支持性检查、组件支持性检查、去水印以及olive丢失提示,任一项未通过时就会中断整个事件处理.
 * 4. 最后,若期间策略id未变化且与[strategyID]不同,则通知切换到新的策略id.
 *
 * @property vm 相关编辑功能的页面管理类.
 * @property strategyID 具体功能编辑策略的id关联.
 */
class StrategySelectedCoroutine(
    private val vm: PageManagementVM,
    private val strategyID: Int
) {
    /**
     * 一个挂起函数,表示编辑功能选择后的处理协程事件,等同于invoke运算符操作符处理.
     * 1. 首先会获取[vm]的vmBus中当前保存的策略id.
     * 2. 接着通过算法检测[strategyID]对应的结果,结果为空时使用默认结果.
     * 3. 之后依次进行HDR丢失提示、通用支持性检查、组件支持性检查、去水印以及olive丢失提示,任一项未通过时就会中断整个事件处理.
     * 4. 最后,若期间策略id未变化且与[strategyID]不同,则通知切换到新的策略id.
     */
    suspend operator fun invoke() {
        // This is null when vmBus is null or gives null; the snapshot is compared after the
        // checks.
        val curStrategyID = vm.vmBus?.get(VMBUS_KEY_STRATEGY_ID) as Int?
        GLog.d(TAG, 3) { "onStrategySelected: curStrategyID = $curStrategyID" }

        // A null detection falls back to a default DetectingResult; only the common supportability
        // check uses it.
        val detectingResult = vm.detectByAlgo(strategyID) ?: DetectingResult()

        if (!vm.warnHDRLossAfterEditing(strategyID)) {
            GLog.d(TAG, 3) { "onStrategySelected: intercepted by HDR Loss Warning." }
            return
        }

        if (!vm.checkSupportabilityExceptComponent(strategyID, detectingResult)) {
            GLog.d(TAG, 3) { "onStrategySelected: intercepted by Common Supportability Checking." }
            return
        }

        if (!vm.checkComponentSupportability(strategyID)) {
            GLog.d(TAG, 3) { "onStrategySelected: intercepted by Component Supportability Checking." }
            return
        }

        if (!vm.removeWatermarkBeforeLaunching(strategyID)) {
            GLog.d(TAG, 3) { "onStrategySelected: intercepted by Watermark Removing." }
            return
        }

        if (!vm.warnOliveLossAfterEditing(strategyID)) {
            GLog.d(TAG, 3) { "onStrategySelected: intercepted by olive Loss Warning." }
            return
        }

        val newStrategyID = vm.vmBus?.get(VMBUS_KEY_STRATEGY_ID) as Int?

        GLog.d(TAG, 3) { "onStrategySelected: curId: $curStrategyID vs newId: $newStrategyID" }

        // Any change to the stored id while the checks ran cancels the switch.
        if (curStrategyID != newStrategyID) {
            GLog.d(TAG, 3) { "onStrategySelected: Switching to same page or old page is changed, ignore enter sub." }
            return
        }

        // For example, ids 2 before and after with strategyID 5 notify 5, while 5, 5 and 5 only
        // log; both ids null also notifies.
        if (newStrategyID == null || strategyID != newStrategyID) {
            vm.notifyToNewStrategyID(strategyID)
        } else {
            GLog.d(TAG, 3) { "onStrategySelected: Switching to same page or old page is changed, ignore enter sub." }
        }

    }

    companion object {
        private const val TAG = "PageManagementVM"
        /**
         * This must match the key under which the strategy id is stored in vmBus.
         */
        private const val VMBUS_KEY_STRATEGY_ID = "PageManagementVM/StrategyID"
    }
}
