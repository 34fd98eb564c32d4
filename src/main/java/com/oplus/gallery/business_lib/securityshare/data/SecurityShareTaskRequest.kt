package com.oplus.gallery.business_lib.securityshare.data

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import java.util.HashMap

/**
 * Security Share Request
 *
 * @param packName pack name
 * @param itemSelectMap all of select media items
 * @param isNeedEraseLocationInfo need remove location info
 * @param isNeedEraseShotInfo need remove shot info
 * @param isNeedConvertImageFormat need convert image to specify format
 * @param isNeedConvertVideoFormat need convert video to specify foramt
 */
data class SecurityShareTaskRequest(
    val packName: String?,
    val itemSelectMap: HashMap<Path, MediaItem>,
    val isNeedEraseLocationInfo: Boolean,
    val isNeedEraseShotInfo: Boolean,
    val isNeedConvertImageFormat: Boolean,
    val isNeedConvertVideoFormat: Boolean
)
