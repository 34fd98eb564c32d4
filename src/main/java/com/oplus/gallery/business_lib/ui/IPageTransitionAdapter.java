/*
 * Callbacks for the start, per-frame progress, end and cancellation of a page's enter and exit
 * transitions, with each direction reported separately.
 */
package com.oplus.gallery.business_lib.ui;

public interface IPageTransitionAdapter {
    void onEnterTransitionCancel();

    void onEnterTransitionEnd();

    void onEnterTransitionStart();

    void onEnterTransitionUpdate(float progress);

    void onExitTransitionCancel();

    void onExitTransitionEnd();

    void onExitTransitionStart();

    void onExitTransitionUpdate(float progress);
}
