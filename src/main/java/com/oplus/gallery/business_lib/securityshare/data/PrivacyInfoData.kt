package com.oplus.gallery.business_lib.securityshare.data

/**
 * @param isHasLocation image has location
 * @param isHasShotInfo image has shot info
 */
data class PrivacyInfoData(
    var isHasLocation: Boolean = false,
    var isHasShotInfo: Boolean = false,
)
