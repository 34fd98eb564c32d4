package com.oplus.gallery.photo_page.ui.section.thumblinesection

import com.oplus.gallery.photo_page.widget.recyclerview.ThumbLineRecyclerView

/**
 * ThumbLine UI
 */
data class ThumbLineUI(
    val view: ThumbLineRecyclerView,
    val adapter: ThumbLineAdapter,
    val layoutManager: ThumbLineLayoutManager,
    val layoutInfoManager: PhotoCoordinateLayoutInfoManager
)
