/*
 * Album list fragment opened by router path; it turns on one-touch share, leaves drop support to
 * DragHelper, and takes personal-filter support from its arguments.
 */
package com.oplus.gallery.business_lib.ui.fragment

import com.oplus.gallery.business_lib.util.draganddrop.DragHelper
import com.oplus.gallery.router_lib.annotations.RouterNormal

/**
 * Fragment for displaying albums.
 *
 * @constructor Create empty Album fragment.
 */
@RouterNormal(path = "router://main/album_fragment")
class AlbumFragment : BaseAlbumFragment() {

    override val supportOneTouchShare: Boolean = true

    /**
     * Read once; true when there are no arguments or the "album_support_personal_filter" key is
     * absent.
     */
    private val supportPersonalFilter by lazy {
        arguments?.getBoolean("album_support_personal_filter", true) ?: true
    }

    override fun isSupportDrop(): Boolean = DragHelper.isSupportDrop()

    override fun isSupportedPersonalFilter(): Boolean = this.supportPersonalFilter
}
