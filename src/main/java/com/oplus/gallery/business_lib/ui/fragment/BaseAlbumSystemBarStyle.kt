/*
 * Builds the album fragment's system bar style as an anonymous subclass of the fragment's inner
 * list style, constructed with true.
 */
package com.oplus.gallery.business_lib.ui.fragment

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.ui.view.AlbumViewDataBinding
import com.oplus.gallery.business_lib.ui.view.ItemViewData

// BaseListSystemBarStyle is an inner class, so it needs the fragment as its outer instance.
internal fun BaseAlbumFragment.createBaseAlbumSystemBarStyle():
    BaseListFragment<MediaItem, ItemViewData, AlbumViewDataBinding>.BaseListSystemBarStyle =
    object : BaseListFragment<MediaItem, ItemViewData, AlbumViewDataBinding>.BaseListSystemBarStyle(true) {
        // Icons may update only while the personal filter view is hidden and
        // isInBottomOverScrolling is true; if either check fails, this returns false.
        override fun isCanUpdateStatusAndSideIcon(): Boolean =
            !this@createBaseAlbumSystemBarStyle.personalFilterViewWrapper.isVisible()
                    && this@createBaseAlbumSystemBarStyle.isInBottomOverScrolling()
    }
