package com.oplus.gallery.business_lib.securityshare.data

/**
 * @param isHasLocation image has location
 * @param isHasShotInfo image has shot info
 * @param isHasImageConvertFormat need convert image format
 * @param isHasVideoConvertFormat need convert video format
 */
data class SendOptionData(
    var isHasLocation: Boolean = false,
    var isHasShotInfo: Boolean = false,
    var isHasImageConvertFormat: Boolean = false,
    var isHasVideoConvertFormat: Boolean = false
)
