package com.oplus.gallery.cshot_page.ui.section.cshotpagersection

/**
 * Creates and releases the overlays of pager slots.
 */
interface OverlayScratch {

    /**
     * Requests an overlay to be delivered to [callback]; does nothing by default.
     *
     * @param callback Function1<CShotPagerOverlay, Unit>
     */
    fun onCreateOverlay(callback: (CShotPagerOverlay) -> Unit) {
    }

    /**
     * Releases [slotOverlay]; does nothing by default.
     *
     * @param slotOverlay CShotPagerOverlay
     */
    fun onDestroyOverlay(slotOverlay: CShotPagerOverlay) {
    }
}
