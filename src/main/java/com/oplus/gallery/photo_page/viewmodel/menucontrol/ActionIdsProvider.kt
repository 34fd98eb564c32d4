package com.oplus.gallery.photo_page.viewmodel.menucontrol

import com.oplus.gallery.photo_page.R

/**
 * ActionIdsProvider.
 */
internal object ActionIdsProvider : () -> IntArray {
    /**
     * 提供ActionIds
     *
     * @return 返回ActionIds
     */
    override fun invoke() = intArrayOf(
        R.id.action_group_photo,
        R.id.action_olive_photo,
        R.id.action_portrait_blur,
        R.id.action_aiidphoto,
        R.id.action_cshot,
        R.id.action_enhancetext,
    )
}
