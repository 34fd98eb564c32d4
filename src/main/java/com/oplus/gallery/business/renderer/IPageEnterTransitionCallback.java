/*
 * Callback notified at the start and at the end of a page's enter transition.
 */
package com.oplus.gallery.business.renderer;

public interface IPageEnterTransitionCallback {
    void onEnterTransitionStart();

    void onEnterTransitionEnd();
}
