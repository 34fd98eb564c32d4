package com.oplus.gallery.framework.abilities.watermark.util

/**
 * Watermark master resource entity.
 *
 * The bean entity class for watermark master resources.
 */
data class WatermarkMasterResourceEntity(
    var resName: String? = null,
    var resType: Int = 0,
    var resUrl: String? = null,
    var md5: String? = null,
    var filePath: String? = null,
    var belongToStyleId: String? = null
)
