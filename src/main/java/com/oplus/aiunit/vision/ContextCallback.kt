package com.oplus.aiunit.vision

/**
 * Marker type of the policy object that PrivacyPolicyLinkHandler is handed in as (the cloud log
 * recorder's init takes it as its policy argument); it declares no members of its own.
 */
interface ContextCallback
