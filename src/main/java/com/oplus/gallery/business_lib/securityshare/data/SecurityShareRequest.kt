/*
 * Pairs one media item with flags choosing whether its location and shot info are erased.
 */
package com.oplus.gallery.business_lib.securityshare.data

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem

data class SecurityShareRequest(
    val mediaItem: MediaItem,
    val isEraseLocation: Boolean,
    val isEraseShotInfo: Boolean,
)
