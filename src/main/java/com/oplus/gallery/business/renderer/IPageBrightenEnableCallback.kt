package com.oplus.gallery.business.renderer

/**
 * A renderer told when the photo page turns brightening on or off for all its renderers
 * ([defaultContent]: the page shows its default content).
 */
interface IPageBrightenEnableCallback {
    fun onPageBrightenEnableChange(defaultContent: Boolean, enableBrighten: Boolean)
}
