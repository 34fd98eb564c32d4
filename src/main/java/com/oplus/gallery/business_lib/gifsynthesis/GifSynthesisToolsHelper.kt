/*
 * Reports whether the create-GIF menu should show, from a local feature config read through the
 * application's config ability.
 */
package com.oplus.gallery.business_lib.gifsynthesis

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.config.IConfigAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object GifSynthesisToolsHelper {

    private const val TAG = "GifSynthesisToolsHelper"
    /**
     * 是否显示 创建GIF胶片 toolbar button
     */
    @JvmStatic
    fun isNeedShowCreateMenu(): Boolean {
        val context = ContextGetter.context as? GalleryApplication
        val value =
            context?.getAppAbility(IConfigAbility::class.java)?.use {
                it.getBooleanConfig("feature_is_support_gif_synthesis", false) ?: false
            } ?: let {
                // Reached when the context is not a GalleryApplication or the ability is missing;
                // the menu is then hidden.
                GLog.e(
                    TAG,
                    "getBoolean configAbility is null, configId:feature_is_support_gif_synthesis"
                )
                false
            }
        return value
    }
}
