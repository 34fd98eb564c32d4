/*
 * Marks quick delete as not supported by adding flag 1 to the shared not-supported LongFlags, but
 * only when the config switch is off.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.util.datastructure.LongFlags

/**
 * 处理QuickDeleteFlagAction
 *
 * @property notSupportFlags 不支持的标志位集合
 */
internal class QuickDeleteFlagAction(private val notSupportFlags: LongFlags) : () -> Unit {
    /**
     * 当本地能力开关不支持快速删除照片的时候，为当前notSupportFlags增加1标志位
     *
     */
    override fun invoke() {
        // When the switch is on, invoke leaves the flags unchanged.
        if (!ConfigAbilityWrapper.getBoolean("feature_is_support_quick_photo_delete")) {
            notSupportFlags.addFlags(1L)
        }
    }
}
