/*
 * No-argument callback that logs a warning and cancels the helper's current menu result.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.helper.BottomMenuHelper
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * 私密保险箱进度弹窗无法显示时，取消当前菜单操作
 */
class SafeBoxProgressCanceller(
    private val helper: BottomMenuHelper,
) : Function0<Unit> {
    override fun invoke() {
        GLog.w("BottomMenuHelper", "[showSafeBoxProgressDialog] can not show")
        // Nothing is cancelled when menuResult is null.
        helper.menuResult?.cancel()
    }
}
