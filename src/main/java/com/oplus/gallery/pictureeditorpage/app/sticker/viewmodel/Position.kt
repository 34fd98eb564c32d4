package com.oplus.gallery.pictureeditorpage.app.sticker.viewmodel

/**
 * A sticker pager page: 0 is the recent page, 1 the custom page, any other value a category id.
 * Two positions with the same value are equal, so a new Position matches the page it names.
 */
data class Position(val value: Int)
