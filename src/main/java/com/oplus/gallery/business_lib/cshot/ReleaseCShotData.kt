package com.oplus.gallery.business_lib.cshot

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.cshot.CShotDataHelper

/**
 * This is the class that carries the data used when releasing cshot photos.
 *
 * @property cshotId the id of the release cshot.
 * @property selectedPaths the selected paths for release cshot.
 * @property bestPicId the best photo id of the release cshot.
 * @property cshotInfo the information of release cshot.
 * @property isLockedMode whether the mode is lock mode.
 * @property originSetPath the origin cshot setting path when release cshot.
 * @property isMenuOperation whether the operation of releasing cshot is from the menu.
 *
 */
data class ReleaseCShotData(
    val cshotId: Long,
    val selectedPaths: List<Path>,
    val bestPicId: Int,
    val cshotInfo: CShotDataHelper.CShotInfo? = CShotDataHelper.getInfoForReleaseCShot(bestPicId),
    val isLockedMode: Boolean = false,
    val originSetPath: String? = null,
    val isMenuOperation: Boolean = false,
)
