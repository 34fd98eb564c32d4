/*
 * Asks the color-management ability to adapt the activity window's color mode and, when it reports
 * true, deletes disk cache files in a coroutine; use closes the ability once the block ends.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.cache.diskcache.DiskCacheManagerService
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.colormanagement.IColorManagementAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlinx.coroutines.launch

/**
 * 宽色域检测色彩模式适应
 */
class WideGamutColorCheck(private val activity: BaseActivity) : () -> Unit {
    /**
     * The synchronized block yields Unit, so the warning fires only when the cast fails or no
     * ability is returned.
     */
    override fun invoke() {
        (activity.application.applicationContext as? GalleryApplication)
            ?.getAppAbility(IColorManagementAbility::class.java)?.use {
            // Locking the interface class serializes adjustments from every activity in the
            // process.
            synchronized(IColorManagementAbility::class.java) {
                if (it.tryAdjustColorMode(activity.window) == true) {
                    AppScope.launch {
                        DiskCacheManagerService.deleteCacheFiles(
                            ContextGetter.context
                        )
                        GLog.w("BaseActivity", "[checkWideGamutColor] already delete cache files!")
                    }
                }
            }
        } ?: GLog.w("BaseActivity", "[checkWideGamutColor] color management not supported")
    }
}
