/*
 * Callback that receives the page's scroll state as an int.
 */
package com.oplus.gallery.business.renderer;

public interface IPageStateChangeCallback {
    void onPageScrollStateChanged(int state);
}
