package com.oplus.gallery.business_lib.securityshare.data

/**
 * Share config
 *
 * @param isEraseLocation set erase location config
 * @param isEraseShotInfo set erase shot info config
 * @param isImageConvertFormat set image convert config
 * @param isVideoConvertFormat set video convert config
 */
data class ShareConfig(
    var isEraseLocation: Boolean = false,
    var isEraseShotInfo: Boolean = false,
    var isImageConvertFormat: Boolean = false,
    var isVideoConvertFormat: Boolean = false,
)
