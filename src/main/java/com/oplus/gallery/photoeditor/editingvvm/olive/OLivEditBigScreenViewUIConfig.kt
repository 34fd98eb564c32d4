/*
 * Holds the margin and size values shared by the unfold, horizontal tablet and vertical tablet
 * configs, each read from dimension resources. Subclasses supply appUiConfig, the thumbnail scale
 * and the preview-area bottom margin. getPreviewAreaMargin is derived from
 * getSoundControlContainerMargin, so changing or overriding that margin also moves the preview
 * area.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

import android.content.res.Resources
import android.graphics.Rect
import com.oplus.gallery.photoeditor.R

abstract class OLivEditBigScreenViewUIConfig : IOLiveEditViewUIConfig {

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

    /**
     * Uses getDimensionPixelSize, which rounds and keeps a non-zero dimension at least one pixel,
     * while the margins use getDimensionPixelOffset, which truncates.
     */
    override fun getRecommendViewSize(resources: Resources): Int {
        return resources.getDimensionPixelSize(R.dimen.olive_edit_recommend_view_size)
    }

    /**
     * The bottom reserves room for the whole sound control strip: its height plus its top and
     * bottom margins. Example: height 40, top 8, bottom 12 gives a bottom margin of 60. The top
     * uses the horizontal preview top dimension.
     */
    override fun getPreviewAreaMargin(resources: Resources): Rect {
        val rect = getSoundControlContainerMargin(resources)
        val soundControlContainerHeight =
            resources.getDimensionPixelOffset(R.dimen.olive_edit_sound_control_container_height)
        val bottomMargin = soundControlContainerHeight + rect.bottom + rect.top
        return Rect(
            0, resources.getDimensionPixelOffset(R.dimen.olive_edit_horizontal_preivew_area_container_margin_top),
            0, bottomMargin
        )
    }
}
