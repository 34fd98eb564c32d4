/*
 * Phone portrait config, the factory's fallback when no other branch matches. It implements the
 * interface directly instead of extending the big-screen base, so it repeats the same thumbnail,
 * sound control and recommend lookups. It differs only in its vertical preview top dimension and
 * its vertical preview bottom margin, so a shared dimension change must be made in both places.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

import android.content.res.Resources
import android.graphics.Rect
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.photoeditor.R

class OLiveEditVerticalViewUIConfig(override val appUiConfig: AppUiResponder.AppUiConfig) : IOLiveEditViewUIConfig {

    override val thumbnailContainerScale: Scale
        get() = Scale(1.0f, 1.0f)

    override fun getThumbnailContainerMargin(resources: Resources): Rect {
        return Rect(
            0, 0, 0,
            resources.getDimensionPixelOffset(R.dimen.olive_edit_thumbnail_container_margin_bottom)
        )
    }

    override fun getSoundControlContainerMargin(resources: Resources): Rect {
        return Rect(
            0,
            resources.getDimensionPixelOffset(R.dimen.olive_edit_sound_control_container_margin_top),
            0,
            resources.getDimensionPixelOffset(R.dimen.olive_edit_sound_control_container_margin_bottom)
        )
    }

    override fun getRecommendViewMargin(resources: Resources): Rect {
        return Rect(
            0, 0, 0,
            resources.getDimensionPixelOffset(R.dimen.olive_edit_recommend_margin_bottom)
        )
    }

    override fun getRecommendViewSize(resources: Resources): Int {
        return resources.getDimensionPixelSize(R.dimen.olive_edit_recommend_view_size)
    }

    /**
     * Same derivation as the big-screen base: bottom equals sound control height plus its top and
     * bottom margins, e.g. 40 + 8 + 12 = 60. The top differs because it reads the vertical preview
     * top dimension.
     */
    override fun getPreviewAreaMargin(resources: Resources): Rect {
        val rect = getSoundControlContainerMargin(resources)
        val soundControlContainerHeight =
            resources.getDimensionPixelOffset(R.dimen.olive_edit_sound_control_container_height)
        val bottomMargin = soundControlContainerHeight + rect.bottom + rect.top
        return Rect(
            0, resources.getDimensionPixelOffset(R.dimen.olive_edit_vertical_preivew_area_container_margin_top),
            0, bottomMargin
        )
    }

    /**
     * Shares this dimension with the unfold config, not with the tablet configs.
     */
    override fun getPreviewAreaMarginBottom(resources: Resources): Int {
        return resources.getDimensionPixelSize(R.dimen.olive_edit_preivew_area_container_margin_bottom_vertical)
    }
}
