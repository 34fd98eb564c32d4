/*
 * Callback told whether HDR vision brightening is currently valid for the page.
 */
package com.oplus.gallery.business.renderer;

public interface IPageHdrVisionBrightenValidCallback {
    void onPageHdrVisionBrightenValidChange(boolean isBrightenValid);
}
