package com.oplus.gallery.business.contentloading

/**
 * A content loader that can also load the HDR drawable of its item.
 */
interface IHdrDrawableLoader {
    var shouldLoadHdrDrawable: Boolean
}
