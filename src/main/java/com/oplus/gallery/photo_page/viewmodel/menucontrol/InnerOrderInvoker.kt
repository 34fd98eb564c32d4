/*
 * Runs a tip builder with the next value of a shared IntRef counter, so successive tips get rising
 * order numbers.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol

import kotlin.jvm.internal.Ref

/**
 * 以递增的内部顺序号调用block构建itemTips
 *
 * @property innerOrder 内部顺序号
 */
internal class InnerOrderInvoker(private val innerOrder: Ref.IntRef) :
    ((Int) -> PhotoMenuItemTips.ItemTipsText?) -> PhotoMenuItemTips.ItemTipsText? {
    override fun invoke(block: (Int) -> PhotoMenuItemTips.ItemTipsText?): PhotoMenuItemTips.ItemTipsText? {
        // With post-increment, the block gets the current value before the counter moves on: 0 and
        // then 1 on the next call.
        return block(innerOrder.element++)
    }
}
