package com.oplus.gallery.business.aiunitdownload.groupphoto

/**
 * Router paths the group photo download flow starts.
 */
object StarterConstants {
    /** The settings' privacy policy page (PrivacyPolicyActivity). */
    const val FRAMEWORK_SETTING_USER_PRIVACY_POLICY = "router://setting/privacy_policy"
}
